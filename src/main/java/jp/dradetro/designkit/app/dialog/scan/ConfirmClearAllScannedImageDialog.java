/*
 * Turns a yes-or-no answer about discarding the scans into a single enum value on the event bus,
 * with both buttons sharing one listener.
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
 * Asks before every scanned image not yet uploaded is thrown away. OK posts OK; the cancel button
 * and cancelling post CANCEL.
 */
public class ConfirmClearAllScannedImageDialog
        extends BaseDialogFragment
        implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_confirm_clear_all_scanned_images)
                .setPositiveButton(R.string.dialog_ok, this)
                .setNegativeButton(R.string.dialog_cancel, this)
                .create();
    }

    /**
     * A back press or an outside tap lands here. A button tap dismisses without cancelling, so one
     * close posts only one value.
     */
    @Override public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(ConfirmClearAllScannedImageSelection.CANCEL);
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // which tells the two buttons apart, since both use this listener.
        switch(which) {
            case DialogInterface.BUTTON_POSITIVE
                    : EventBus.getDefault().post(ConfirmClearAllScannedImageSelection.OK);     break;
            case DialogInterface.BUTTON_NEGATIVE
                    : EventBus.getDefault().post(ConfirmClearAllScannedImageSelection.CANCEL); break;
        }
    }

    /**
     * Subscribers tell the two outcomes apart by this enum.
     */
    public enum ConfirmClearAllScannedImageSelection {
        OK,
        CANCEL
    }
}
