/*
 * One-button alert telling the user a coupon was applied. Pressing OK and cancelling both post
 * ApplyCouponSuccessSelection.OK on the default EventBus, so the subscriber continues the same way
 * however the alert is closed.
 */
package jp.dradetro.designkit.app.dialog.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import org.greenrobot.eventbus.EventBus;

public class ApplyCouponSuccessDialog
        extends BaseDialogFragment
        implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.apply_coupon_success)
                .setPositiveButton(R.string.center_alert_button_ok, this)
                .create();
    }

    @Override public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(ApplyCouponSuccessSelection.OK);
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // The alert has only a positive button, so this is the single case. The alert then closes
        // itself.
        switch(which) {
            case DialogInterface.BUTTON_POSITIVE
                    : EventBus.getDefault().post(ApplyCouponSuccessSelection.OK); break;
        }
    }

    public enum ApplyCouponSuccessSelection {
        OK
    }
}
