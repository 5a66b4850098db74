/*
 * Wraps a web API request with fragment dialogs: onPreExecute adds a progress dialog, and
 * onPostExecute dismisses it before passing the result up. The two error callbacks add a network
 * or API error dialog. Each dialog is added only while the fragment manager has not saved state,
 * and is committed allowing state loss. A SimpleProgressDialog.Action delivered to
 * onEnterDialogAction cancels the task.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.util.List;

import jp.dradetro.designkit.app.dialog.NetworkErrorDialog;
import jp.dradetro.designkit.app.dialog.SimpleProgressDialog;
import jp.dradetro.designkit.app.dialog.WebAPIErrorDialog;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.json.JSONObject;

/**
 * Web API request that shows a progress dialog while running and an error dialog on failure. No
 * dialog is shown once the manager has saved its state.
 */
public abstract class DialogAsyncTask extends WebApiRequest {

    /**
     * Set only when onPreExecute actually added a dialog and cleared once it is dismissed, so
     * onPostExecute skips the dismiss when none was shown.
     */
    public SimpleProgressDialog progressDialog;
    // string resource id of the progress message
    public int messageId = 2131820831;
    /**
     * Read in onApiError; when true, the API's own messages are shown in the error dialog.
     */
    public boolean showMessages = false;
    public final FragmentManager fragmentManager;

    public DialogAsyncTask(Activity activity, FragmentManager manager) {

        super(activity);

        /* パラメーターセット */
        this.fragmentManager = manager;
    }

    @Override
    public final void onIoError(IOException error) {

        FragmentManager manager = this.fragmentManager;
        // A saved manager means the error is dropped, not queued for later.
        if (manager.isStateSaved())
            return;
        NetworkErrorDialog fm = new NetworkErrorDialog();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.add(fm, null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onApiError(WebAPIException error) {

        FragmentManager manager = this.fragmentManager;
        if (manager.isStateSaved())
            return;
        Fragment fm = new WebAPIErrorDialog();
        // Messages are joined with newlines under the "message" argument, so ["A", "B"] becomes
        // "A\nB". A null or empty list leaves the dialog without arguments.
        if (showMessages) {
            List messages = error.getMessages();
            if (messages != null && messages.size() > 0) {
                Bundle args = new Bundle();
                String joined = TextJoiner.join('\n', (String[]) messages.toArray(new String[0]));
                args.putString("message", joined);
                fm.setArguments(args);
            }
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(fm, null);
        transaction.commitAllowingStateLoss();
    }

    @Subscribe
    public void onEnterDialogAction(SimpleProgressDialog.Action action) {
        this.cancel(true);
    }

    @Override
    public final void onPostExecute(Object result) {

        // The result must be a JSONObject, or the cast throws before the dialog is dismissed.
        JSONObject object = (JSONObject) result;
        DialogFragment dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            this.progressDialog = null;
        }
        super.onPostExecute(object);
    }

    @Override
    public final void onPreExecute() {

        FragmentManager manager = this.fragmentManager;
        if (manager.isStateSaved())
            return;
        SimpleProgressDialog dialog = new SimpleProgressDialog();
        this.progressDialog = dialog;
        Bundle args = new Bundle();
        // messageId is copied into the dialog's arguments here, so a change made after this point
        // does not reach the shown dialog.
        args.putInt("messageId", this.messageId);
        dialog.setArguments(args);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialog, null);
        transaction.commitAllowingStateLoss();
    }
}
