package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import config.AppConfig;

import jp.veltevo.nengacore.webapi.APIConstants.APIPath;
import jp.veltevo.nengacore.webapi.WebAPIException;

import lombok.SneakyThrows;

import okio.ByteString;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the JSON web API of APIConstants.APIPath. Every call posts its form parameters, together
 * with the device id and session id of the stored account, to the path under the API base URL, and
 * reads the JSON answer. An answer whose code is 1 becomes a WebAPIException carrying its error
 * messages; a failed connection, an HTTP status other than 200 or a body that is no JSON object an
 * IOException. A new sid or a changed login_status in an answer is saved to the account row.
 * The two int arguments of the four-argument calls are the connect and read timeouts in
 * milliseconds; -1 (or 0) keeps the 30 s default of HttpUrlConnectionStack.
 */
public final class ApiClient {
    private static final String TAG = "ApiClient";
    private static final Object lock = new Object();

    public final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    // ---- account and session

    /**
     * The stored account row, or null before a device id has been registered.
     */
    public AccountEntity getAccount() {
        SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getReadableDatabase();
        return new AccountDao(EntityDao.createEncryptionKeys(context)).queryAccount(db);
    }

    public AccountEntity getCurrentAccount() {
        return getAccount();
    }

    public AccountEntity getUserState() {
        return getAccount();
    }

    public String getSessionId() {
        AccountEntity account = getAccount();
        return account != null ? account.sessionId : null;
    }

    public void updateSessionId(String sessionId) {
        AccountEntity account = getAccount();
        if (account != null) {
            saveAccount(sessionId, account.loggedIn);
        }
    }

    private void saveAccount(String sessionId, boolean loggedIn) {
        synchronized (lock) {
            SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
            CipherHolder keys = EntityDao.createEncryptionKeys(context);
            AccountEntity account = new AccountDao(keys).queryAccount(db);
            if (account == null) {
                return;
            }
            account.sessionId = sessionId;
            account.loggedIn = loggedIn;
            account.save(db, keys);
            // The Retrofit client keeps the account in the application; it must see the change.
            if (context.getApplicationContext() instanceof AppContext) {
                ((AppContext) context.getApplicationContext()).account = account;
            }
        }
    }

    /**
     * deviceid and sid of the stored account, the parameters every call sends.
     */
    public ArrayList<NameValuePair> baseParams() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        AccountEntity account = getAccount();
        if (account != null) {
            if (account.deviceId != null) {
                params.add(new BasicNameValuePair("deviceid", account.deviceId));
            }
            if (account.sessionId != null) {
                params.add(new BasicNameValuePair("sid", account.sessionId));
            }
        }
        return params;
    }

    public List<NameValuePair> commonParams() {
        return baseParams();
    }

    /**
     * Registers a new device id with the server and returns it. A refused id is replaced by a new
     * one, up to 10 tries; then IOException.
     */
    @SneakyThrows
    public String createDeviceId() {
        for (int i = 0; i < 10; i++) {
            String deviceId = generateDeviceId();
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("deviceid", deviceId));
            params.add(new BasicNameValuePair("os", "ANDROID"));
            params.add(new BasicNameValuePair("version", Integer.toString(Build.VERSION.SDK_INT)));
            params.add(new BasicNameValuePair("devicename", Build.MODEL));
            // Sent without the stored account's deviceid and sid.
            JSONObject json = parse(send(post(APIPath.SET_DEVICEID, params, false, -1, -1)));
            if (json.optInt("code", -1) == 0) {
                return deviceId;
            }
        }
        throw new IOException("set_deviceid failed");
    }

    private static String generateDeviceId() throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        ByteBuffer time = ByteBuffer.allocate(8);
        time.putLong(System.currentTimeMillis());
        md5.update(time.array());
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        md5.update(random);
        return ByteString.of(md5.digest()).hex();
    }

    /**
     * Asks the server again for the session state, so that the account's login flag follows it.
     */
    @SneakyThrows
    public void refreshSession() {
        request(APIPath.LOGIN_CHECK, new ArrayList<NameValuePair>(), -1, -1);
    }

    public void keepAlive() throws IOException, WebAPIException {
        call(APIPath.KEEP_ALIVE, new ArrayList<NameValuePair>(), -1, -1);
    }

    /**
     * Update times of the design data (check_version_and.php). A time that is missing or cannot be
     * read stays -1.
     */
    @SneakyThrows
    public Session getSession() {
        JSONObject json = call(APIPath.CHECK_VERSION_AND, new ArrayList<NameValuePair>(), -1, -1);
        Session session = new Session();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
        session.categoryTimestamp = parseTime(format, json.optString("category_updated"));
        session.templateTimestamp = parseTime(format, json.optString("template_updated"));
        session.stampTimestamp = parseTime(format, json.optString("stamp_updated"));
        return session;
    }

    private static long parseTime(DateFormat format, String value) {
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            Logger2.error(TAG, e.getMessage(), e);
            return -1;
        }
    }

    /**
     * Minimum app version and update message (check_app_version_and.php). An all-digit version is
     * a version code, anything else a version name.
     */
    @SneakyThrows
    public AppVersionChecker getAppVersionChecker() {
        JSONObject json = call(APIPath.CHECK_APP_VERSION_AND, new ArrayList<NameValuePair>(), -1, -1);
        AppVersionChecker checker = new AppVersionChecker();
        String version = json.optString("version", "");
        checker.minVersionCode = -1;
        if (version.matches("^\\d+$")) {
            checker.minVersionCode = Integer.parseInt(version);
        } else if (version.length() > 0) {
            checker.minVersionName = version;
        }
        checker.updateMessage = json.optString("update_message", null);
        return checker;
    }

    /**
     * Connections are not pooled, so there is nothing to hand back.
     */
    public void release() {
    }

    public void close() {
        release();
    }

    // ---- calls

    /**
     * Posts the parameters and returns the body of a checked answer as text.
     */
    @SneakyThrows
    public String request(APIPath path, List params) {
        String body = send(post(path, params, true, -1, -1));
        verify(parse(body));
        return body;
    }

    public String requestText(APIPath path, List params) {
        return request(path, params);
    }

    public JSONObject request(APIPath path, List params, int connectionTimeout, int soTimeout) {
        return execute(path, params, connectionTimeout, soTimeout);
    }

    public JSONObject request(APIPath path) {
        return request(path, new ArrayList<NameValuePair>(), -1, -1);
    }

    public void requestVoid(APIPath path, List params, int connectionTimeout, int soTimeout) {
        request(path, params, connectionTimeout, soTimeout);
    }

    public JSONObject callApi(APIPath path, List params, int connectionTimeout, int soTimeout) {
        return request(path, params, connectionTimeout, soTimeout);
    }

    public JSONObject callApi(APIPath path) {
        return request(path);
    }

    public JSONObject send(APIPath path) {
        return request(path);
    }

    public JSONObject fetch(APIPath path) {
        return request(path);
    }

    public JSONObject fetchJson(APIPath path) {
        return request(path);
    }

    public JSONObject requestJson(APIPath path) {
        return request(path);
    }

    public JSONObject get(APIPath path) {
        return request(path);
    }

    public JSONObject requestUserJson(APIPath path) throws IOException, WebAPIException {
        return call(path, new ArrayList<NameValuePair>(), -1, -1);
    }

    public JSONObject fetchJsonWithParams(APIPath path, Map<String, String> params) {
        ArrayList<NameValuePair> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return request(path, list, -1, -1);
    }

    public JSONObject fetchJsonWithNameValuePairs(APIPath path, List params, int connectionTimeout, int soTimeout) {
        return request(path, params, connectionTimeout, soTimeout);
    }

    @SneakyThrows
    public JSONObject execute(APIPath path, List params, int connectionTimeout, int soTimeout) {
        return call(path, params, connectionTimeout, soTimeout);
    }

    private JSONObject call(APIPath path, List params, int connectionTimeout, int soTimeout)
            throws IOException, WebAPIException {
        JSONObject json = parse(send(post(path, params, true, connectionTimeout, soTimeout)));
        verify(json);
        return json;
    }

    /**
     * Posts a JSON file written with the common parameters in it (design, message and hand print
     * uploads) as the request body.
     */
    @SneakyThrows
    public JSONObject post(APIPath path, File jsonFile) {
        HttpPost request = new HttpPost(url(path));
        request.setEntity(new FileEntity(jsonFile, ContentType.APPLICATION_JSON));
        JSONObject json = parse(send(request));
        verify(json);
        return json;
    }

    public JSONObject postFile(APIPath path, File jsonFile) {
        return post(path, jsonFile);
    }

    public JSONObject uploadFile(APIPath path, File jsonFile) {
        return post(path, jsonFile);
    }

    // ---- transport

    /**
     * Re-rooted at every call, so a change of the hdk.server setting takes effect at once.
     */
    private static String url(APIPath path) {
        return AppConfig.url(path.isAbsolute() ? path.getPath() : AppConfig.API_BASE_URL + path.getPath());
    }

    private HttpUriRequest post(APIPath path, List params, boolean withBaseParams, int connectionTimeout,
            int soTimeout) throws IOException {
        ArrayList<NameValuePair> all = withBaseParams ? baseParams() : new ArrayList<NameValuePair>();
        if (params != null) {
            for (Object param : params) {
                all.add((NameValuePair) param);
            }
        }
        HttpPost request = new HttpPost(url(path));
        request.setEntity(new UrlEncodedFormEntity(all, "UTF-8"));
        if (connectionTimeout > 0 || soTimeout > 0) {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, Math.max(connectionTimeout, 0));
            HttpConnectionParams.setSoTimeout(httpParams, Math.max(soTimeout, 0));
            request.setParams(httpParams);
        }
        return request;
    }

    private static String send(HttpUriRequest request) throws IOException {
        HttpResponse response = HttpUrlConnectionStack.executeRequest(request);
        if (response == null) {
            throw new IOException("no response from " + request.getURI());
        }
        int status = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        InputStream in = entity != null ? entity.getContent() : null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        if (status != 200) {
            throw new IOException("HTTP " + status + " " + request.getURI());
        }
        return out.toString("UTF-8");
    }

    private static JSONObject parse(String body) throws IOException {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Saves a new sid or login status and throws the answer's error messages when its code is 1.
     */
    private void verify(JSONObject json) throws WebAPIException {
        AccountEntity account = getAccount();
        if (account != null) {
            String sessionId = account.sessionId;
            boolean loggedIn = account.loggedIn;
            String sid = json.optString("sid", null);
            if (sid != null && sid.length() > 0) {
                sessionId = sid;
            }
            if (json.has("login_status")) {
                loggedIn = json.optInt("login_status", loggedIn ? 1 : 0) == 1;
            }
            boolean sameSession = sessionId == null ? account.sessionId == null : sessionId.equals(account.sessionId);
            if (!sameSession || loggedIn != account.loggedIn) {
                saveAccount(sessionId, loggedIn);
            }
        }
        if (json.optInt("code", 0) == 1) {
            List<String> messages = new ArrayList<>();
            JSONArray errors = json.optJSONArray("error");
            if (errors != null) {
                for (int i = 0; i < errors.length(); i++) {
                    messages.add(errors.optString(i));
                }
            } else if (json.has("error")) {
                messages.add(json.optString("error"));
            }
            throw new WebAPIException(messages, json);
        }
    }
}
