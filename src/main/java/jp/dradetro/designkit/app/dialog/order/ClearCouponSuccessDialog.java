/*
 * One-button alert confirming that a coupon was removed. OK and any cancel both post
 * ClearCouponSuccessSelection.OK on the default EventBus, so the listener resumes the same way
 * however the alert closes.
 */
package jp.dradetro.designkit.app.dialog.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import org.greenrobot.eventbus.EventBus;

public class ClearCouponSuccessDialog
        extends BaseDialogFragment
        implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.clear_coupon_success)
                .setPositiveButton(R.string.center_alert_button_ok, this)
                .create();
    }

    /**
     * Without this override, closing the alert by back-press would post nothing, and the
     * subscriber would never hear that it closed.
     */
    @Override public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(ClearCouponSuccessSelection.OK);
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case DialogInterface.BUTTON_POSITIVE
                    : EventBus.getDefault().post(ClearCouponSuccessSelection.OK); break;
        }
    }

    public enum ClearCouponSuccessSelection {
        OK
    }
}
