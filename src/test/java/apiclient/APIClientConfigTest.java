/*
 * Checks the URLs that APIClientConfig and AppConfig.url give with and without the hdk.server
 * system property: when it is set, each absolute URL gets that server's scheme, host and port but
 * keeps its path and query.
 */
package apiclient;

import static org.junit.Assert.assertEquals;

import config.AppConfig;
import org.junit.After;
import org.junit.Test;

public class APIClientConfigTest {

    @After
    public void clearServer() {
        // The property is JVM-wide, so clearing it after each test keeps it out of the next.
        System.clearProperty("hdk.server");
    }

    @Test
    public void urlsStayWithoutTheServerSetting() {
        APIClientConfig config = new APIClientConfig();
        assertEquals("https://service.example/api/2027n/sp/", config.getBaseUrl());
        assertEquals("https://service.example/", config.getAuthenticationBaseUrl());
    }

    @Test
    public void serverSettingReRootsEveryUrlKeepingItsPath() {
        System.setProperty("hdk.server", "http://127.0.0.1:18080/");
        APIClientConfig config = new APIClientConfig();
        assertEquals("http://127.0.0.1:18080/api/2027n/sp/", config.getBaseUrl());
        assertEquals("http://127.0.0.1:18080/", config.getAuthenticationBaseUrl());
        assertEquals("http://127.0.0.1:18080/aew/authn?x=1",
                AppConfig.url("https://login-service.example/aew/authn?x=1"));
        // A relative path has no host to replace, so it comes back unchanged.
        assertEquals("apps/hdk/faq/", AppConfig.url("apps/hdk/faq/"));
    }
}
