package unnamed;

import apiclient.APIClientConfig;

/**
 * User and password a WebViewHelper answers an HTTP Basic authentication request with.
 * defaultCredential answers every realm, webUserCredential the "webuser" realm; both carry the
 * Basic authentication settings of the API client.
 */
public final class BasicAuthCredentials {
    public static final BasicAuthCredentials defaultCredential = fromConfig();
    public static final BasicAuthCredentials webUserCredential = fromConfig();

    public final String user;
    public final String password;

    public BasicAuthCredentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    private static BasicAuthCredentials fromConfig() {
        APIClientConfig config = new APIClientConfig();
        return new BasicAuthCredentials(config.getBasicAuthenticationUser(), config.getBasicAuthenticationPassword());
    }
}
