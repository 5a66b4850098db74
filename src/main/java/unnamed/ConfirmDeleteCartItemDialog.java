/*
 * The dialog only shows the message and the two buttons. The cart item goes untouched from the
 * fragment arguments into the event, and whatever subscribes to ConfirmDeleteCartItemEvent acts on
 * it.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import jp.veltevo.nengacore.model.CartItem;

/**
 * Asks before the cart item "cartItem" is deleted. OK posts a ConfirmDeleteCartItemEvent with it;
 * cancel posts nothing.
 */
public class ConfirmDeleteCartItemDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_confirm_delete_cart_item)
                .setPositiveButton(R.string.dialog_ok, this)
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the OK button calls this, since cancel has no listener. A missing "cartItem"
        // argument posts an event whose item is null.
        final ConfirmDeleteCartItemEvent event = new ConfirmDeleteCartItemEvent();
        event.item = (CartItem) requireArguments().getSerializable("cartItem");
        EventBus.getDefault().post(event);
    }
}
