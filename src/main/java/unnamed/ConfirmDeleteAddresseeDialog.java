package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import jp.veltevo.nengacore.model.gson.CartItemDetail;

/**
 * Asks before the postcard "cartItemDetail" is taken out of the order. With "withCartItem" set it
 * is the last one, and the message says the cart item goes too. OK posts a
 * DeleteOrderAddresseeConfirmedCommand with the detail; cancel posts nothing.
 */
public class ConfirmDeleteAddresseeDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final boolean withCartItem = requireArguments().getBoolean("withCartItem", false);
        return new AlertDialog.Builder(getActivity())
                .setMessage(withCartItem ? R.string.msg_confirm_delete_addressee_with_cart_item
                        : R.string.msg_confirm_delete_addressee)
                .setPositiveButton(R.string.dialog_ok, this)
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final DeleteOrderAddresseeConfirmedCommand command = new DeleteOrderAddresseeConfirmedCommand();
        command.cartItemDetail = (CartItemDetail) requireArguments().getSerializable("cartItemDetail");
        EventBus.getDefault().post(command);
    }
}
