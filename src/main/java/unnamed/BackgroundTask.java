package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.io.IOException;
import java.util.List;

import jp.dradetro.designkit.app.dialog.NetworkErrorDialog;
import jp.dradetro.designkit.app.dialog.SimpleProgressDialog;
import jp.dradetro.designkit.app.dialog.WebAPIErrorDialog;
import jp.veltevo.nengacore.webapi.WebAPIException;

/**
 * One web API call of a screen. run does the call on the background thread; an IOException or
 * WebAPIException it throws is kept and handed to onIoError or onApiError on the main thread, which
 * by default show NetworkErrorDialog or WebAPIErrorDialog (with the server's messages) on the
 * fragment manager. Otherwise onResult gets the result. A cancelled task reports nothing.
 */
public abstract class BackgroundTask extends AsyncTask<Object, Void, Object> {
    public final Activity activity;
    public final Context context;
    public final FragmentManager fragmentManager;
    public IOException ioError = null;
    public WebAPIException apiError = null;
    /** With showProgress or a messageId, a progress dialog with that message shows while run works. */
    public boolean showProgress = false;
    public int messageId = 0;
    public SimpleProgressDialog progressDialog;

    public BackgroundTask(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.context = activity;
        this.fragmentManager = fragmentManager;
    }

    public final ApiClient getApiClient() {
        return new ApiClient(context);
    }

    public abstract Object run(Object[] params) throws IOException, WebAPIException;

    @Override
    public void onPreExecute() {
        if ((showProgress || messageId != 0) && fragmentManager != null && !fragmentManager.isStateSaved()) {
            progressDialog = new SimpleProgressDialog();
            Bundle args = new Bundle();
            args.putInt("messageId", messageId != 0 ? messageId : 2131820831);
            progressDialog.setArguments(args);
            fragmentManager.beginTransaction().add(progressDialog, null).commitAllowingStateLoss();
        }
    }

    @Override
    public Object doInBackground(Object... params) {
        try {
            return run(params);
        } catch (IOException e) {
            Logger2.error("BackgroundTask", e.getMessage(), e);
            ioError = e;
        } catch (WebAPIException e) {
            Logger2.error("BackgroundTask", e.getMessage(), e);
            apiError = e;
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
        if (isCancelled()) {
            return;
        }
        if (ioError != null) {
            onIoError(ioError);
        } else if (apiError != null) {
            onApiError(apiError);
        } else {
            onResult(result);
        }
    }

    @Override
    public void onCancelled(Object result) {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    public void onResult(Object result) {
    }

    public void onIoError(IOException exception) {
        showDialog(fragmentManager, new NetworkErrorDialog());
    }

    public void onApiError(WebAPIException exception) {
        showDialog(fragmentManager, webApiErrorDialog(exception));
    }

    /**
     * WebAPIErrorDialog with the exception's messages, one a line; without messages it shows its
     * default server-error text.
     */
    public static DialogFragment webApiErrorDialog(WebAPIException exception) {
        WebAPIErrorDialog dialog = new WebAPIErrorDialog();
        List<String> messages = exception.getMessages();
        if (messages.size() > 0) {
            Bundle args = new Bundle();
            args.putString("message", TextJoiner.join('\n', messages.toArray(new String[0])));
            dialog.setArguments(args);
        }
        return dialog;
    }

    /**
     * Shows the dialog unless the manager has already saved its state.
     */
    public static void showDialog(FragmentManager manager, DialogFragment dialog) {
        if (manager == null || manager.isStateSaved()) {
            return;
        }
        manager.beginTransaction().add(dialog, null).commitAllowingStateLoss();
    }
}
