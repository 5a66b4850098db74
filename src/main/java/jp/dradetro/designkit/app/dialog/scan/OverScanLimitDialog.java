/*
 * Notice that the scan limit is reached. The enum has a single value, so subscribers learn only
 * that the notice closed, not how it closed.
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
 * Tells that no more images can be scanned before the ones taken are sent. OK and cancelling both
 * post OK.
 */
public class OverScanLimitDialog
        extends BaseDialogFragment
        implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_over_scan_limit)
                .setPositiveButton(R.string.dialog_ok, this)
                .create();
    }

    /**
     * Back presses and outside taps land here; dismissing through OK does not cancel, so each
     * close posts once.
     */
    @Override public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(OverScanLimitSelection.OK);
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // Only the OK button has this listener.
        EventBus.getDefault().post(OverScanLimitSelection.OK);
    }

    public enum OverScanLimitSelection {
        OK
    }
}
