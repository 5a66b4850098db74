package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Shown on the first scan: how to hold the camera over the addressee side.
 */
public class FirstScanAlertDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_first_scan_alert)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
