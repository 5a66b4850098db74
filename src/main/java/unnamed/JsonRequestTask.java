/*
 * Runs as BaseApiTask's background step: runInBackground delegates to fetch, which sends apiPath
 * and params through the API client. A WebAPIException propagates to the base task. apiPath and
 * params are meant to be set before the task runs.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.json.JSONObject;

/**
 * Posts params to apiPath while the loading view shows, and hands the checked JSON answer to
 * onSuccess.
 */
public abstract class JsonRequestTask extends BaseApiTask {
    public APIConstants.APIPath apiPath;
    public List params;

    public JsonRequestTask(Activity activity, FragmentManager fragmentManager, View loadingView) {
        super(activity, fragmentManager, loadingView);
    }

    @Override
    public Object runInBackground(Object[] args) throws WebAPIException {
        return fetch(args);
    }

    public JSONObject fetch(Object[] args) throws WebAPIException {
        // A null params is sent as an empty list.
        return getApiClient().request(apiPath, params != null ? params : new ArrayList(), -1, -1);
    }
}
