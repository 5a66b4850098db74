package unnamed;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import apiclient.APIClientConfig;

/**
 * The process-wide answer to HTTP authentication challenges: the Basic authentication
 * credentials of the API settings.
 */
public class DefaultAuthenticator extends Authenticator {
    private final APIClientConfig config = new APIClientConfig();

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        String user = config.getBasicAuthenticationUser();
        String password = config.getBasicAuthenticationPassword();
        return new PasswordAuthentication(user != null ? user : "",
                password != null ? password.toCharArray() : new char[0]);
    }
}
