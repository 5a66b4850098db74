/*
 * Runs the Retrofit-based APIClient against a stub server started once for the class, with the
 * device registered as on first start. Before each test the database helper singleton is reset,
 * hdk.server points at the stub, and a new client is built through APIClient.get; afterwards the
 * client is destroyed and the property cleared. The tests check that the category list is parsed
 * into its response model and that an error answer becomes a WebAPIException carrying the parsed
 * response.
 */
package jp.veltevo.nengacore.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import apiclient.APIClientConfig;

import jp.veltevo.nengacore.retrofit.request.FavoriteRequest;
import jp.veltevo.nengacore.retrofit.response.CategoryListResponse;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import unnamed.AccountEntity;
import unnamed.ApiClient;
import unnamed.AppContext;
import unnamed.EntityDao;
import unnamed.MainDatabaseHelper;

/**
 * The Retrofit client against the stub server on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = APIClientTest.App.class)
public class APIClientTest {
    /**
     * An empty AppContext subclass installed as the test application, so
     * RuntimeEnvironment.getApplication can be cast to AppContext.
     */
    public static class App extends AppContext {
    }

    private static StubServer server;
    private APIClient api;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void createClient() throws Exception {
        MainDatabaseHelper.sInstance = null; // each test has a new app and files; the helper is a process singleton
        System.setProperty("hdk.server", server.url());
        // Destroying first drops any client left from an earlier test, so the get below builds one
        // against the server URL just set.
        APIClient.destroy();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        api = APIClient.get(app, new APIClientConfig());
        // the device registration of the first start (splash screen)
        AccountEntity account = new AccountEntity();
        account.deviceId = new ApiClient(app).createDeviceId();
        // The device id is saved with keys from createEncryptionKeys, the same way the app stores
        // its account row.
        account.save(MainDatabaseHelper.getInstance(app).getWritableDatabase(), EntityDao.createEncryptionKeys(app));
    }

    @After
    public void clearServer() {
        APIClient.destroy();
        System.clearProperty("hdk.server");
    }

    @Test
    public void categoryListIsParsedIntoTheResponseModel() throws Exception {
        CategoryListResponse response = api.categoryList();
        // Code 0 marks a successful answer; the error test below expects code 1.
        assertEquals(Integer.valueOf(0), response.getCode());
        assertFalse(response.getCategories().isEmpty());
        for (CategoryListResponse.Category category : response.getCategories()) {
            assertTrue(category.getCategoryId() > 0);
            assertFalse(category.getCategoryName().isEmpty());
            assertFalse(category.getSubcategories().isEmpty());
        }
    }

    @Test
    public void errorAnswerBecomesWebAPIException() throws Exception {
        FavoriteRequest request = new FavoriteRequest();
        request.setMode(1);
        // Template id 999999 is the one the stub server answers with an error whose message names
        // the id.
        request.setTemplate_id("999999");
        try {
            api.favorite(request);
            fail("no WebAPIException");
        } catch (WebAPIException e) {
            assertTrue(e.getMessage().contains("999999"));
            // getResponse keeps the parsed error answer, so its code is still readable from the
            // exception.
            assertEquals(Integer.valueOf(1), e.getResponse().getCode());
        }
    }
}
