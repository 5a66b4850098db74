package jp.dradetro.designkit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import config.AppConfig;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import stubserver.StubServer;
import unnamed.AccountEntity;
import unnamed.ApiClient;
import unnamed.EntityDao;

/**
 * The device the account, news and service tests run on: the app pointed at the stub server
 * (one for the test run) and registered there as a fresh install, as the splash screen does.
 */
public final class StubDevice {
    private static StubServer server;

    private StubDevice() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
        }
        return server;
    }

    /** Points the app at the stub server and stores a newly registered device id; no session yet. */
    public static ApiClient register(Context context) {
        // AppConfig's constants are fixed when it is loaded: load it before the setting is made.
        assertNotNull(AppConfig.API_BASE_URL);
        SQLiteDatabase db = AppHost.freshDatabase().getWritableDatabase();
        System.setProperty("hdk.server", server().url());
        db.delete("account", null, null);
        ApiClient api = new ApiClient(context);
        AccountEntity account = new AccountEntity();
        account.deviceId = api.createDeviceId();
        account.save(db, EntityDao.createEncryptionKeys(context));
        return api;
    }

    public static void release() {
        System.clearProperty("hdk.server");
    }

    /**
     * What the sign-in page does for a browser: posts the ID and password for the session and
     * answers the page it redirects to (the URL the app's web view would be sent to), or null when
     * the sign-in is refused.
     */
    public static String signIn(String sid, String email, String password) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server().url()
                + "/saml/module.php/core/authenticate.php").openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        String body = "as=yuubin&sid=" + URLEncoder.encode(sid, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String location = c.getResponseCode() == 302 ? c.getHeaderField("Location") : null;
        c.disconnect();
        return location == null ? null : location.startsWith("/") ? server().url() + location : location;
    }

    /** A device with a server session (any answer of the server gives one). */
    public static ApiClient withSession(Context context) {
        ApiClient api = register(context);
        api.request(APIPath.SERVICECHECK);
        return api;
    }

    /** A device whose session is signed in as the member with this Yubin ID, as the login screen leaves it. */
    public static ApiClient signedIn(Context context, String email, String password) throws IOException {
        ApiClient api = withSession(context);
        assertNotNull(signIn(api.getSessionId(), email, password));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sid_refresh_flg", "0"));
        api.request(APIPath.LOGIN_CHECK_YUUBIN, params, -1, -1);
        return api;
    }

    /** A device signed in as a new app member (a new Yubin ID registered as a member, sender 0 from its profile). */
    public static ApiClient newMember(Context context) throws IOException {
        String email = newYubinId("郵便");
        ApiClient api = withSession(context);
        assertNotNull(signIn(api.getSessionId(), email, "password9"));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("birthday_year", "1985"));
        params.add(new BasicNameValuePair("birthday_month", "3"));
        params.add(new BasicNameValuePair("birthday_day", "9"));
        params.add(new BasicNameValuePair("pref", "27"));
        params.add(new BasicNameValuePair("sex", "2"));
        params.add(new BasicNameValuePair("sid_refresh_flg", "0"));
        api.request(APIPath.USER_REGISTER_YUUBIN, params, -1, -1);
        return api;
    }

    /** Makes a new Yubin ID on the sign-in service's register page; answers its e-mail (password "password9"). */
    public static String newYubinId(String lastName) throws IOException {
        String email = "user" + System.nanoTime() + "@example.com";
        post("/saml/register.php", "email=" + URLEncoder.encode(email, "UTF-8") + "&password=password9&last_name="
                + URLEncoder.encode(lastName, "UTF-8") + "&first_name=" + URLEncoder.encode("花子", "UTF-8")
                + "&year=1985&month=3&day=9&pref_id=27&sex=2");
        return email;
    }

    private static int post(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server().url() + path).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }

    /** Runs the main looper until the condition holds (the app's background work reports there). */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 15_000);
    }

    /** The same, with its own time limit. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
