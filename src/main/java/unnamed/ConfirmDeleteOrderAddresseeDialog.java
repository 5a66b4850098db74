/*
 * The message and buttons come from resources. The addressee number goes from the fragment
 * arguments into the command posted on the default EventBus.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Asks before the order addressee with the argument "addressListNo" is deleted. OK posts a
 * DeleteOrderAddresseeConfirmedCommand with that number; cancel posts nothing.
 */
public class ConfirmDeleteOrderAddresseeDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_confirm_delete_addressee)
                .setPositiveButton(R.string.dialog_ok, this)
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only OK calls this, since cancel has no listener. requireArguments throws when the
        // fragment was given no arguments.
        final Integer addressListNo = (Integer) requireArguments().getSerializable("addressListNo");
        final DeleteOrderAddresseeConfirmedCommand command = new DeleteOrderAddresseeConfirmedCommand();
        // A missing number is posted as 0 instead of failing on unboxing null.
        command.addressListNo = addressListNo != null ? addressListNo : 0;
        EventBus.getDefault().post(command);
    }
}
