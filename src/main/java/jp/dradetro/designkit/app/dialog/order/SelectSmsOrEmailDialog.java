/*
 * Maps positions in the items array onto the enum: row 0 posts SMS and row 1 posts EMAIL, so the
 * order of the array fixes which answer each row gives.
 */
package jp.dradetro.designkit.app.dialog.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import org.greenrobot.eventbus.EventBus;

/**
 * Asks whether the postcards are sent by SMS or by email; the choice is posted as a
 * SelectSmsOrEmailSelection. Cancelling posts nothing.
 */
public class SelectSmsOrEmailDialog
        extends BaseDialogFragment
        implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(R.array.dialog_select_sms_or_email_items, this)
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // Other positions post nothing; picking an item closes the list dialog without further
        // code here.
        switch(which) {
            case 0
                    : EventBus.getDefault().post(SelectSmsOrEmailSelection.SMS);   break;
            case 1
                    : EventBus.getDefault().post(SelectSmsOrEmailSelection.EMAIL); break;
        }
    }

    /**
     * Receivers subscribe by this enum type to hear the choice.
     */
    public enum SelectSmsOrEmailSelection {
        SMS,
        EMAIL
    }
}
