package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Shows the string argument "message" with an OK button (the cart quantity error of the order
 * check).
 */
public class MessageDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
