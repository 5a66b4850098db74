/*
 * Closing notice after the scanned images are uploaded; the host hears of it only through the
 * posted Action.OK.
 */
package jp.dradetro.designkit.app.dialog.scan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import org.greenrobot.eventbus.EventBus;

/**
 * Tells that every scanned image was sent. It cannot be cancelled; OK posts OK.
 */
public class CompleteUploadScannedImagesDialog
        extends BaseDialogFragment
        implements DialogInterface.OnClickListener {

    public CompleteUploadScannedImagesDialog() {
        // Set in the constructor so it holds before the dialog is built; back presses and outside
        // taps do nothing, which leaves OK as the only way out.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_complete_upload_scanned_images)
                .setPositiveButton(R.string.dialog_ok, this)
                .create();
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // Only the positive button has this listener, so which is not checked.
        EventBus.getDefault().post(Action.OK);
    }

    public enum Action {
        OK
    }
}
