package jp.dradetro.designkit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.apache.http.message.BasicNameValuePair;

import stubserver.StubServer;
import unnamed.AccountEntity;
import unnamed.ApiClient;
import unnamed.AppContext;
import unnamed.EntityDao;
import unnamed.MainDatabaseHelper;

/**
 * A device registered at the stub server whose user has signed in with the member's Yubin ID of
 * yubin_users.json, as the login screens leave it: the sign-in page bound the ID to the session,
 * and the app's check stored the member's login.
 */
public final class SignedInMember {
    private SignedInMember() {
    }

    public static ApiClient signIn(Context context, StubServer server) throws IOException {
        AppHost.newProcess(server);
        SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
        db.delete("account", null, null);
        ((AppContext) context.getApplicationContext()).account = null;
        ApiClient api = new ApiClient(context);
        AccountEntity account = new AccountEntity();
        account.deviceId = api.createDeviceId();
        account.save(db, EntityDao.createEncryptionKeys(context));
        api.request(APIPath.SERVICECHECK);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/saml/module.php/core/authenticate.php").openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("as=yuubin&sid=" + URLEncoder.encode(api.getSessionId(), "UTF-8")
                    + "&email=taro%40example.com&password=password1").getBytes(StandardCharsets.UTF_8));
        }
        c.getResponseCode();
        c.disconnect();
        api.request(APIPath.LOGIN_CHECK_YUUBIN, Collections.singletonList(new BasicNameValuePair("sid_refresh_flg", "0")));
        ((AppContext) context.getApplicationContext()).account = null;
        return api;
    }
}
