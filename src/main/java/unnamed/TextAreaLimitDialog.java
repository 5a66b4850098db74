package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Tells that no more text areas can be added to the design.
 */
public class TextAreaLimitDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_text_area_limit)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
