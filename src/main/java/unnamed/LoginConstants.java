package unnamed;

import config.AppConfig;

/**
 * Login service host and authentication URL lists (on the server hdk.server names, when set), plus
 * cookie names grouped by the kind of session they belong to.
 */
public interface LoginConstants {
    public static final String[] LOGIN_HOSTS = new String[]{AppConfig.url("https://test1.login-service.example/"), AppConfig.url("https://test2.login-service.example/"), AppConfig.url("https://login-service.example/")};
    public static final String[] JSESSION_COOKIE = new String[]{"JSESSIONID"};
    public static final String[] SESSION_COOKIES = new String[]{"sid", "SimpleSAMLSessionID", "SimpleSAMLAuthToken", "PHPSESSID"};
    public static final String[] AUTO_LOGIN_COOKIES = new String[]{"cookie.autologin.login", "cookie.autologin.user.id", "cookie.autologin.hash"};
    public static final String[] AUTHN_URLS = new String[]{AppConfig.url("https://test1.login-service.example/aew/authn"), AppConfig.url("https://login-service.example/aew/authn")};
}
