/*
 * Splits one web API call into a background step and a UI-thread step. doInBackground catches the
 * two checked exceptions of requestInBackground into fields. onPostExecute lets the base class
 * close the progress dialog and then picks exactly one handler from those fields. Subclasses
 * supply requestInBackground and override onSuccess or the error hooks; the default error hooks
 * show a dialog through the same FragmentManager.
 */
package task;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import java.io.IOException;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.NetworkErrorDialog;
import jp.dradetro.designkit.app.dialog.WebAPIErrorDialog;
import jp.veltevo.nengacore.webapi.WebAPIException;

import unnamed.ApiClient;
import unnamed.TextJoiner;

/**
 * One web API call of a screen under a progress dialog: requestInBackground runs on the
 * background thread with the app's ApiClient (getSession); an IOException or WebAPIException it
 * throws goes to onIoError or onApiError, which by default show NetworkErrorDialog or
 * WebAPIErrorDialog with the server's messages; otherwise the result goes to onSuccess.
 */
public abstract class ApiTask<Params, Result> extends LoadingTask<Params, Void, Result> {
    private final Context context;
    private final FragmentManager fragmentManager;
    /**
     * Set on the background thread and read in onPostExecute; only one catch can run, so at most
     * one of the two is non-null.
     */
    private IOException ioError;
    private WebAPIException apiError;

    public ApiTask(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, R.string.msg_processing);
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    protected Context getContext() {
        return context;
    }

    protected ApiClient getSession() {
        // A new client is built on each call, so nothing is shared between tasks through it.
        return new ApiClient(context);
    }

    protected abstract Result requestInBackground(Params... params) throws IOException, WebAPIException;

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return requestInBackground(params);
        } catch (IOException e) {
            ioError = e;
        } catch (WebAPIException e) {
            apiError = e;
        }
        // Reached only after a caught exception; the null result is then ignored because an error
        // field is set.
        return null;
    }

    @Override
    protected final void onPostExecute(Result result) {
        // Closes the progress dialog before any handler can open another dialog.
        super.onPostExecute(result);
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

    protected void onSuccess(Result result) {
    }

    protected void onIoError(IOException exception) {
        new NetworkErrorDialog().showSafely(fragmentManager, "NetworkErrorDialog");
    }

    protected void onApiError(WebAPIException exception) {
        WebAPIErrorDialog dialog = new WebAPIErrorDialog();
        // With a null or empty message list the dialog gets no arguments; otherwise the messages
        // are joined one per line under the key message.
        if (exception.getMessages() != null && exception.getMessages().size() > 0) {
            Bundle args = new Bundle();
            args.putString("message", TextJoiner.join('\n', exception.getMessages().toArray(new String[0])));
            dialog.setArguments(args);
        }
        dialog.showSafely(fragmentManager, "WebAPIErrorDialog");
    }
}
