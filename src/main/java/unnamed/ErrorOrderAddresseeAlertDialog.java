package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Tells that some addressees of the order have errors to fix before going on.
 */
public class ErrorOrderAddresseeAlertDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_error_order_addressee)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
