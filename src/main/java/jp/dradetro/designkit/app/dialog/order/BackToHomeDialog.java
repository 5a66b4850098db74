/*
 * Confirmation alert asking whether to go back to the home screen. Only the OK button posts an
 * event, BackToHomeSelection.OK. This class posts nothing for Cancel or for closing without a
 * button, so the subscriber acts only on confirmation.
 */
package jp.dradetro.designkit.app.dialog.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import org.greenrobot.eventbus.EventBus;

public class BackToHomeDialog
        extends BaseDialogFragment
        implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.order_back_to_home_message)
                .setPositiveButton(R.string.center_alert_button_ok, this)
                .setNegativeButton(R.string.center_alert_button_cancel, this)
                .create();
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // BUTTON_NEGATIVE has no case, so Cancel just closes the alert.
        switch(which) {
            case DialogInterface.BUTTON_POSITIVE
                    : EventBus.getDefault().post(BackToHomeSelection.OK); break;
        }
    }

    public enum BackToHomeSelection {
        OK
    }
}
