/*
 * Setters return the task itself so they can be chained, and their values are read only when
 * requestInBackground runs on the background thread; the JSON it returns goes through ApiTask's
 * result handling.
 */
package task;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import jp.veltevo.nengacore.webapi.APIConstants;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Posts the form parameters to one API path and hands the JSON answer to onSuccess.
 */
public abstract class ApiPostTask<Params> extends ApiTask<Params, JSONObject> {
    private APIConstants.APIPath path;
    /**
     * Starts as an empty list, so a task without setParams sends an empty list; setParams stores
     * the given list itself rather than a copy.
     */
    private List<NameValuePair> params = new ArrayList<>();

    public ApiPostTask(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    public ApiPostTask<Params> setPath(APIConstants.APIPath path) {
        this.path = path;
        return this;
    }

    public ApiPostTask<Params> setParams(List<NameValuePair> params) {
        this.params = params;
        return this;
    }

    @Override
    protected JSONObject requestInBackground(Params... unused) {
        // The task's own arguments are ignored; path stays null unless setPath was called first.
        return getSession().request(path, params, -1, -1);
    }
}
