/*
 * Builds a one-button alert with the deleted-addressee message. The OK button has no listener, so
 * tapping it only closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Tells that the addressee of this scan was deleted.
 */
public class AddresseeDeletedDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_addressee_deleted)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
