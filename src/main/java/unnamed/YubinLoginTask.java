package unnamed;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import jp.dradetro.designkit.app.activity.account.LoginYubinIdActivity;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * After the Yubin-ID sign-in page reports an existing user, asks the server whether the session is
 * now a member's (LOGIN_CHECK_YUUBIN, sid_refresh_flg from the execute argument). The answer's
 * login state is saved to the account by ApiClient; when it is logged in, the login screen ends
 * with RESULT_OK, otherwise it stays on its page.
 */
public final class YubinLoginTask extends DialogAsyncTask {
    public final LoginYubinIdActivity owner;

    public YubinLoginTask(LoginYubinIdActivity owner, Activity activity, FragmentManager manager) {
        super(activity, manager);
        this.owner = owner;
    }

    @Override
    public final JSONObject requestJson(Object... args) throws WebAPIException {
        boolean refreshSession = args.length == 0 || Boolean.TRUE.equals(args[0]);
        ArrayList<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("sid_refresh_flg", refreshSession ? "1" : "0"));
        apiPath = APIPath.LOGIN_CHECK_YUUBIN;
        params = list;
        super.requestJson(args);
        AccountEntity account = createWebAPIWrapper().getAccount();
        JSONObject result = new JSONObject();
        try {
            result.put("loggedIn", account != null && account.loggedIn);
        } catch (org.json.JSONException e) {
            Logger2.logError(e.getMessage(), e);
        }
        return result;
    }

    @Override
    public final void onSuccess(Object result) {
        if (result != null && ((JSONObject) result).optBoolean("loggedIn")) {
            owner.setResult(Activity.RESULT_OK);
            owner.finish();
        }
    }
}
