package jp.dradetro.designkit;

import android.content.Context;

import java.util.Collections;

import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.apache.http.message.BasicNameValuePair;

import unnamed.ApiClient;
import unnamed.AppContext;

/**
 * The stub device (StubDevice) with its user signed in by the member's Yubin ID of
 * yubin_users.json, as the login screens leave it: the sign-in page bound the ID to the session,
 * and the app's check stored the member's login.
 */
public final class SignedInMember {
    private SignedInMember() {
    }

    public static ApiClient signIn(Context context) throws Exception {
        ((AppContext) context.getApplicationContext()).account = null;
        ApiClient api = StubDevice.register(context);
        api.request(APIPath.SERVICECHECK);
        StubDevice.signIn(api.getSessionId(), "taro@example.com", "password1");
        api.request(APIPath.LOGIN_CHECK_YUUBIN, Collections.singletonList(new BasicNameValuePair("sid_refresh_flg", "0")));
        ((AppContext) context.getApplicationContext()).account = null;
        return api;
    }
}
