/*
 * Background task that creates an API client and calls the configured path with the params list,
 * limit and offset fields, returning the JSON result.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.json.JSONObject;

/**
 * Task that calls a web API path and returns its JSON response.
 */
public abstract class WebApiRequest extends BaseApiTask2 {
    public APIConstants.APIPath apiPath;
    public List params;
    public int limit = -1;
    public int offset = -1;

    public WebApiRequest(Activity activity) {
        super(activity);
    }

    @Override
    public Object runInBackground(Object... params) throws WebAPIException {
        return requestJson(params);
    }

    /**
     * The varargs are not used; the request comes from the fields. Without a path it logs and
     * returns null; a null params list becomes an empty one, and limit and offset stay -1 unless
     * set.
     */
    public JSONObject requestJson(Object... params) throws WebAPIException {
        ApiClient apiClient = createWebAPIWrapper();
        if (apiPath != null) {
            return this.params != null ?
                    apiClient.callApi(apiPath, this.params, limit, offset) :
                    apiClient.callApi(apiPath, new ArrayList(), limit, offset);
        }

        Logger3.log("mAPIURL is null");
        return null;
    }
}
