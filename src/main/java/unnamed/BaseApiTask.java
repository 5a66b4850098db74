package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.io.IOException;

import jp.dradetro.designkit.app.dialog.NetworkErrorDialog;
import jp.veltevo.nengacore.webapi.WebAPIException;

/**
 * A web API load of a screen that shows a loading view while it runs. runInBackground does the
 * call on the background thread; an IOException or WebAPIException it throws goes to onIoError or
 * onApiError (by default NetworkErrorDialog / WebAPIErrorDialog on the fragment manager),
 * otherwise the result to onSuccess. The loading view (may be null) is shown before the call and
 * hidden after it; a cancelled task reports nothing.
 */
public abstract class BaseApiTask extends AsyncTask<Object, Void, Object> {
    public final Activity activity;
    public final Context context;
    public final FragmentManager fragmentManager;
    public final View loadingView;
    public IOException ioError = null;
    public WebAPIException apiError = null;

    public BaseApiTask(Activity activity, FragmentManager fragmentManager, View loadingView) {
        this.activity = activity;
        this.context = activity;
        this.fragmentManager = fragmentManager;
        this.loadingView = loadingView;
    }

    public final ApiClient getApiClient() {
        return new ApiClient(context);
    }

    public final ApiClient getClient() {
        return getApiClient();
    }

    public abstract Object runInBackground(Object[] params) throws IOException, WebAPIException;

    @Override
    public void onPreExecute() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Object doInBackground(Object... params) {
        try {
            return runInBackground(params);
        } catch (IOException e) {
            Logger2.error("BaseApiTask", e.getMessage(), e);
            ioError = e;
        } catch (WebAPIException e) {
            Logger2.error("BaseApiTask", e.getMessage(), e);
            apiError = e;
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (isCancelled()) {
            return;
        }
        if (ioError != null) {
            onIoError(ioError);
        } else if (apiError != null) {
            onApiError(apiError);
        } else {
            onSuccess(result);
        }
    }

    @Override
    public void onCancelled(Object result) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void onSuccess(Object result) {
    }

    public void onIoError(IOException exception) {
        BackgroundTask.showDialog(fragmentManager, new NetworkErrorDialog());
    }

    public void onApiError(WebAPIException exception) {
        BackgroundTask.showDialog(fragmentManager, BackgroundTask.webApiErrorDialog(exception));
    }
}
