package unnamed;

import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.List;

import jp.dradetro.designkit.app.dialog.NetworkErrorDialog;
import jp.dradetro.designkit.app.dialog.SimpleProgressDialog;
import jp.dradetro.designkit.app.dialog.WebAPIErrorDialog;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.json.JSONObject;

/**
 * Web API request that shows a progress dialog while running and an error dialog on failure. No
 * dialog is shown while manager.G is true.
 */
public abstract class DialogAsyncTask extends WebApiRequest {

    public SimpleProgressDialog progressDialog;
    // string resource id of the progress message
    public int messageId = 2131820831;
    /**
     * When true, API error messages joined by newlines are passed to the error dialog as
     * "message".
     */
    public boolean showMessages = false;
    public final androidx.fragment.app.o fragmentManager;

    public DialogAsyncTask(Activity activity, androidx.fragment.app.o manager) {

        super(activity);

        /* パラメーターセット */
        this.fragmentManager = manager;
    }

    @Override
    public final void onIoError(IOException error) {

        androidx.fragment.app.o manager = this.fragmentManager;
        if (manager.G)
            return;
        NetworkErrorDialog fm = new NetworkErrorDialog();
        androidx.fragment.app.a transaction = new androidx.fragment.app.a(manager);

        transaction.c(0, fm, null, 1);
        transaction.f(true);
    }

    @Override
    public void onApiError(WebAPIException error) {

        androidx.fragment.app.o manager = this.fragmentManager;
        if (manager.G)
            return;
        Fragment fm = new WebAPIErrorDialog();
        if (showMessages) {
            List messages = error.getMessages();
            // A null or empty list leaves the dialog with no arguments.
            if (messages != null && messages.size() > 0) {
                Bundle args = new Bundle();
                String joined = TextJoiner.join('\n', (String[]) messages.toArray(new String[0]));
                args.putString("message", joined);
                fm.setArguments(args);
            }
        }
        androidx.fragment.app.a transaction = new androidx.fragment.app.a(manager);
        transaction.c(0, fm, null, 1);
        transaction.f(true);
    }

    @Subscribe
    public void onEnterDialogAction(SimpleProgressDialog.Action action) {
        // Any action from the progress dialog cancels this request.
        this.cancel(true);
    }

    @Override
    public final void onPostExecute(Object result) {

        JSONObject object = (JSONObject) result;
        // Dismissing with state loss allowed lets the dialog close even after the activity has
        // saved its state. Clearing the field prevents a second dismiss.
        DialogFragment dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            this.progressDialog = null;
        }
        super.onPostExecute(object);
    }

    @Override
    public final void onPreExecute() {

        androidx.fragment.app.o manager = this.fragmentManager;
        // When skipped, progressDialog stays null, so onPostExecute has nothing to dismiss.
        if (manager.G)
            return;
        SimpleProgressDialog dialog = new SimpleProgressDialog();
        this.progressDialog = dialog;
        Bundle args = new Bundle();
        args.putInt("messageId", this.messageId);
        dialog.setArguments(args);
        androidx.fragment.app.a transaction = new androidx.fragment.app.a(manager);
        transaction.c(0, dialog, null, 1);
        transaction.f(true);
    }
}
