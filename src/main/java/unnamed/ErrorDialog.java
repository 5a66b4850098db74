package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Lists the form validation errors given as the string array "errorMessages", one per line.
 */
public class ErrorDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] errorMessages = requireArguments().getStringArray("errorMessages");
        return new AlertDialog.Builder(getActivity())
                .setMessage(errorMessages != null ? TextUtils.join("\n", errorMessages) : null)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
