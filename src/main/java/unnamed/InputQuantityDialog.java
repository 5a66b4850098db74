/*
 * Builds an OK/Cancel dialog around a number field prefilled from the "quantity" argument. Only OK
 * runs onClick, which checks the text and posts the event; Cancel just closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import jp.veltevo.nengacore.model.CartItem;

/**
 * Quantity input for the cart item "cartItem", starting at "quantity". OK posts an
 * InputQuantityEvent with the number entered; an empty or zero entry posts nothing.
 */
public class InputQuantityDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    private EditText quantityText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_input_quantity, null);
        quantityText = view.findViewById(R.id.input_quantity);
        quantityText.setText(Integer.toString(requireArguments().getInt("quantity")));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_input_quantity_title)
                .setView(view)
                .setPositiveButton(R.string.dialog_ok, this)
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String text = quantityText.getText().toString().trim();
        // Only up to nine digits pass. isDigitsOnly rejects signs and any other characters, and
        // the length cap keeps parseInt within int range: "999999999" parses, while a ten-digit
        // "9999999999" would overflow.
        if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text) || text.length() > 9) {
            return;
        }
        final int quantity = Integer.parseInt(text);
        // Digits-only text such as "0" or "000" parses to 0 and is dropped here.
        if (quantity <= 0) {
            return;
        }
        final InputQuantityEvent event = new InputQuantityEvent();
        // The cart item is read back from the arguments at click time, not kept in a field of the
        // dialog.
        event.item = (CartItem) requireArguments().getSerializable("cartItem");
        event.quantity = quantity;
        EventBus.getDefault().post(event);
    }
}
