/*
 * Shows a fixed message that the scan service is not available now, with a single OK button.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Tells that the scan service is not available now.
 */
public class ServiceUnavailableDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The null listener means OK just closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_scan_service_unavailable)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
