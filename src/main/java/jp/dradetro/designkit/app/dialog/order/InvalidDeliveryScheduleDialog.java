/*
 * One-button alert saying the chosen delivery schedule is not valid. Any button click and any
 * cancel post InvalidDeliveryScheduleSelection.OK on the default EventBus, so the subscriber gets
 * a single outcome however the alert is closed.
 */
package jp.dradetro.designkit.app.dialog.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import org.greenrobot.eventbus.EventBus;

public class InvalidDeliveryScheduleDialog
        extends BaseDialogFragment
        implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.invalid_delivery_schedule)
                .setPositiveButton(R.string.center_alert_button_ok, this)
                .create();
    }

    @Override public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(InvalidDeliveryScheduleSelection.OK);
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // The which code is not checked, so any button reports OK; this matches the alert's single
        // positive button.
        EventBus.getDefault().post(InvalidDeliveryScheduleSelection.OK);
    }

    public enum InvalidDeliveryScheduleSelection {
        OK
    }
}
