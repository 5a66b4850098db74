/*
 * Alert asking whether to return to choosing the order type. Its OK and Cancel buttons map to
 * ConfirmBackToSelectOrderTypeSelection values posted on the default EventBus. This class adds no
 * onCancel handling, so closing the alert without a button posts neither value from here.
 */
package jp.dradetro.designkit.app.dialog.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import org.greenrobot.eventbus.EventBus;

public class ConfirmBackToSelectOrderTypeDialog
        extends BaseDialogFragment
        implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.order_select_type_back_to_select)
                .setPositiveButton(R.string.center_alert_button_ok, this)
                .setNegativeButton(R.string.center_alert_button_cancel, this)
                .create();
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // Cancel posts CANCEL and OK posts OK, and any other which code is ignored.
        switch(which) {
            case DialogInterface.BUTTON_NEGATIVE
                    : EventBus.getDefault().post(ConfirmBackToSelectOrderTypeSelection.CANCEL); break;
            case DialogInterface.BUTTON_POSITIVE
                    : EventBus.getDefault().post(ConfirmBackToSelectOrderTypeSelection.OK);     break;
        }
    }

    public enum ConfirmBackToSelectOrderTypeSelection {
        OK,
        CANCEL
    }
}
