/*
 * Logs the user out in the background, clears the local cart and login cookies, then posts a
 * go-home event. runInBackground and requestJson both run the same logout and return null.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.database.sqlite.SQLiteDatabase;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.fragment.app.FragmentActivity;

import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.json.JSONObject;

public final class LogoutTask extends DialogAsyncTask {
    public final DrawerMenuFragment owner;

    public LogoutTask(DrawerMenuFragment fragment, FragmentActivity activity, androidx.fragment.app.FragmentManager callback) {
        super(activity, callback);
        this.owner = fragment;
    }

    @Override
    public final Object runInBackground(Object[] params) {
        logout((Void[]) params);
        return null;
    }

    @Override
    public final void onSuccess(Object result) {
        owner.getView();
        EventBus.getDefault().post(DrawerMenuActivity.DrawerMenuAction.GOTO_HOME);
    }

    @Override
    public final JSONObject requestJson(Object[] params) {
        logout((Void[]) params);
        return null;
    }

    /**
     * The logout call is sent first; if it throws, the cart row and cookies are left in place.
     */
    public final JSONObject logout(Void... params) {
        ApiClient webapiWrapper = createWebAPIWrapper();
        webapiWrapper.send(APIPath.LOGOUT);
        webapiWrapper.close();

        // Delete cart information from DB
        SQLiteDatabase db = MainDatabaseHelper.getInstance(activity).getWritableDatabase();
        EntityTable cartDao = new EntityTable(0);
        CartEntry localCart = cartDao.findCart(db);
        if (localCart != null) {
            localCart.delete(db);
        }

        // Delete login cookies
        FragmentActivity activity = owner.getActivity();
        // Cookies are cleared only while the fragment is attached; a detached fragment skips this
        // step.
        if (activity != null) {
            // The sync manager is created first, as older Android versions require before
            // CookieManager is used.
            CookieSyncManager.createInstance(activity);
            CookieManager cookieManager = CookieManager.getInstance();
            // Fixed counts: each of the first two authentication URLs loses its first three
            // auto-login cookies, and the first JSESSION cookie is removed from the first three
            // login hosts; shorter arrays would throw.
            for (int i = 0; i < 2; i++) {
                String url = LoginConstants.AUTHN_URLS[i];
                for (int j = 0; j < 3; j++) {
                    AppHelpers.removeWebViewCookie(cookieManager, url, LoginConstants.AUTO_LOGIN_COOKIES[j]);
                }
            }
            for (int i = 0; i < 3; i++) {
                AppHelpers.removeWebViewCookie(cookieManager, LoginConstants.LOGIN_HOSTS[i], LoginConstants.JSESSION_COOKIE[0]);
            }
        }

        return null;
    }
}
