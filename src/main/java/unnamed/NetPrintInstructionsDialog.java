package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Explains how to print the registered design at a convenience store.
 */
public class NetPrintInstructionsDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_net_print_instructions)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
