package task;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import jp.dradetro.designkit.app.dialog.SimpleProgressDialog;

/**
 * Background work of a screen under a progress dialog with the given message: the dialog is shown
 * before doInBackground runs and dismissed in onPostExecute (subclasses call super first). No
 * dialog is shown once the screen has saved its state.
 */
public abstract class LoadingTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final FragmentManager fragmentManager;
    private int messageId;
    private SimpleProgressDialog progressDialog;

    public LoadingTask(FragmentManager fragmentManager, int messageId) {
        this.fragmentManager = fragmentManager;
        this.messageId = messageId;
    }

    public LoadingTask<Params, Progress, Result> setMessage(int messageId) {
        this.messageId = messageId;
        return this;
    }

    @Override
    protected void onPreExecute() {
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        progressDialog = SimpleProgressDialog.newInstance(messageId);
        progressDialog.showSafely(fragmentManager, "dialogProgress");
    }

    @Override
    protected void onPostExecute(Result result) {
        // A dialog that never got added (the screen saved its state first) has nothing to close.
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismissAllowingStateLoss();
        }
        progressDialog = null;
    }
}
