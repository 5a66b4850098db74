/*
 * Maps positions in the items array onto the enum: row 0 posts PRINT_ADDRESS and row 1 posts
 * NO_PRINT_ADDRESS, so reordering the array changes what each row answers.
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
 * Asks whether the addressee is printed on the postcards; the choice is posted as a
 * SelectPrintAddressSelection. Cancelling posts nothing.
 */
public class SelectPrintAddressDialog
        extends BaseDialogFragment
        implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(R.array.dialog_select_print_address_items, this)
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // Any other position posts nothing; the cancel button has no listener and only closes the
        // dialog.
        switch(which) {
            case 0
                    : EventBus.getDefault().post(SelectPrintAddressSelection.PRINT_ADDRESS);    break;
            case 1
                    : EventBus.getDefault().post(SelectPrintAddressSelection.NO_PRINT_ADDRESS); break;
        }
    }

    /**
     * EventBus delivers these values to subscribers by type, so receivers take a
     * SelectPrintAddressSelection parameter.
     */
    public enum SelectPrintAddressSelection {
        PRINT_ADDRESS,
        NO_PRINT_ADDRESS
    }
}
