/*
 * Shows a three-item menu for one preview card and turns the tapped item's index into a command on
 * the default EventBus, carrying the card detail passed in the arguments under "cartItemDetail".
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import jp.veltevo.nengacore.model.gson.CartItemDetail;

/**
 * Menu on one postcard of the preview ("cartItemDetail"): edit its addressee, edit its message or
 * delete it. Each posts its command with the detail; cancel posts nothing.
 */
public class PreviewMenuDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(R.array.dialog_preview_menu_items, this)
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The detail is read from the arguments only at click time, so the fragment must have been
        // created with them; requireArguments throws otherwise.
        final CartItemDetail cartItemDetail = (CartItemDetail) requireArguments().getSerializable("cartItemDetail");
        // Indices follow the order of dialog_preview_menu_items, so reordering that array changes
        // which command each row posts; any other index posts nothing.
        switch (which) {
            case 0: {
                final EditOrderAddresseeCommand command = new EditOrderAddresseeCommand();
                command.cartItemDetail = cartItemDetail;
                EventBus.getDefault().post(command);
                break;
            }
            case 1: {
                final EditDesignMessageCommand command = new EditDesignMessageCommand();
                command.cartItem = cartItemDetail;
                EventBus.getDefault().post(command);
                break;
            }
            case 2: {
                final CartItemHolder command = new CartItemHolder();
                command.cartItem = cartItemDetail;
                EventBus.getDefault().post(command);
                break;
            }
        }
    }
}
