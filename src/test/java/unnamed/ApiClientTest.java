/*
 * Each test starts from a new database and a saved device id, then exercises list parsing, session
 * reuse, error mapping, connection failure and the version and service checks. The stub server
 * runs once for the class and keeps its state between tests, such as favorites, the minimum app
 * version and the service status. A test that needs an unreachable server starts and stops its own
 * and points hdk.server at it; the property is cleared after every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.veltevo.nengacore.model.gson.Phrase;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;
import jp.veltevo.nengacore.webapi.WebAPIException;
import jp.veltevo.nengacore.webapi.WebApiClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The first-generation client (ApiClient, WebApiClient) against the stub server on a free
 * loopback port, with the device registered the way the splash screen does it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static StubServer server;
    private Context context;
    private ApiClient api;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void registerDevice() {
        MainDatabaseHelper.sInstance = null; // each test has a new app and files; the helper is a process singleton
        System.setProperty("hdk.server", server.url());
        context = RuntimeEnvironment.getApplication();
        api = new ApiClient(context);
        AccountEntity account = new AccountEntity();
        account.deviceId = api.createDeviceId();
        account.save(MainDatabaseHelper.getInstance(context).getWritableDatabase(),
                EntityDao.createEncryptionKeys(context));
    }

    @After
    public void clearServer() {
        System.clearProperty("hdk.server");
    }

    @Test
    public void listIsParsedIntoTheAppsModels() {
        // getPhrases groups phrases by category id; each phrase must sit under the key of its own
        // category and carry a non-empty message.
        Map<Integer, List<Phrase>> phrases = new WebApiClient(context, api).getPhrases(1);
        assertFalse(phrases.isEmpty());
        for (Map.Entry<Integer, List<Phrase>> category : phrases.entrySet()) {
            for (Phrase phrase : category.getValue()) {
                assertEquals((int) category.getKey(), phrase.getPhraseCategoryId());
                assertFalse(phrase.getMessage().isEmpty());
            }
        }
    }

    @Test
    public void postChangesServerStateThatIsReadBackInTheSameSession() throws Exception {
        // Mode 1 adds template 1001 as a favorite on the server.
        List<NameValuePair> add = new ArrayList<>(Arrays.asList(
                new BasicNameValuePair("mode", "1"), new BasicNameValuePair("template_id", "1001")));
        api.request(APIPath.FAVORITE, add, -1, -1);
        // The first request sets up a session, and the id read here must stay the same through the
        // read-back below.
        String sessionId = api.getSessionId();
        assertNotNull(sessionId);

        // Reading the favorites in the same session sees exactly the one template just added.
        JSONArray favorites = api.requestUserJson(APIPath.FAVORITE).getJSONArray("favorite");
        assertEquals(1, favorites.length());
        assertEquals(1001, favorites.getJSONObject(0).getLong("template_id"));
        assertEquals(sessionId, api.getSessionId());
    }

    @Test
    public void serverErrorBecomesWebAPIExceptionWithTheServersMessages() throws Exception {
        // Template 999999 is the id the stub answers with error code 1.
        List<NameValuePair> add = new ArrayList<>(Arrays.asList(
                new BasicNameValuePair("mode", "1"), new BasicNameValuePair("template_id", "999999")));
        try {
            new WebApiClient(context, api).request(APIPath.FAVORITE, add);
            fail("no WebAPIException");
        } catch (WebAPIException e) {
            // The exception holds one server message, its text names the id, and the raw answer
            // stays in getResponseData with code 1.
            assertEquals(1, e.getMessages().size());
            assertTrue(e.getMessage().contains("999999"));
            assertEquals(1, e.getResponseData().getInt("code"));
        }
    }

    @Test(expected = IOException.class)
    public void failedConnectionBecomesIOException() throws Exception {
        // A server stopped right after starting on a system-chosen port leaves nothing listening,
        // so the connection fails and surfaces as IOException rather than WebAPIException.
        StubServer stopped = StubServer.start(0);
        stopped.stop();
        System.setProperty("hdk.server", stopped.url());
        new WebApiClient(context, api).request(APIPath.SERVICECHECK, new ArrayList<NameValuePair>());
    }

    @Test
    public void versionAndServiceChecksFollowTheServer() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.versionName = "1.0.0";
        installed.versionCode = 1;
        // Installed 1.0.0 meets a minimum of 1.0.0, so no update is needed; a minimum of 1.2 then
        // requires one and carries the server's message.
        server.setMinimumAppVersion("1.0.0", "");
        assertFalse(api.getAppVersionChecker().isUpdateRequired(installed));
        server.setMinimumAppVersion("1.2", "Please update.");
        // A new checker is fetched after the minimum changes, so it reflects the server's current
        // answer.
        AppVersionChecker checker = api.getAppVersionChecker();
        assertTrue(checker.isUpdateRequired(installed));
        assertEquals("Please update.", checker.updateMessage);

        server.setServiceStatus(0, "Under maintenance.");
        JSONObject status = api.callApi(APIPath.SERVICECHECK);
        // The normal status is restored right after the call and before the asserts, so a failing
        // assert cannot leave the class-wide server in maintenance.
        server.setServiceStatus(1, null);
        assertEquals(0, status.getInt("service_status"));
        assertEquals("Under maintenance.", status.getString("message"));
    }
}
