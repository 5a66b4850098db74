package apiclient;

import config.AppConfig;
import jp.veltevo.nengacore.retrofit.APIConfig;

/**
 * The Retrofit client's settings: the API and authentication bases (re-rooted by the
 * {@code hdk.server} property, see AppConfig), logging on, and Basic authentication with
 * empty credentials.
 */
public class APIClientConfig implements APIConfig {

    @Override
    public String getAuthenticationBaseUrl() {
        return AppConfig.url("https://service.example/");
    }

    @Override
    public String getBaseUrl() {
        return AppConfig.url("https://service.example/api/2027n/sp/");
    }

    @Override
    public boolean isEnableLogging() {
        return true;
    }

    @Override
    public String getBasicAuthenticationUser() {
        return "";
    }

    @Override
    public String getBasicAuthenticationPassword() {
        return "";
    }
}
