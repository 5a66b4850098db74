/*
 * Alert saying no Epson print app is installed; it reads no arguments, and its OK button has no
 * listener, so tapping it only closes the dialog.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Tells that no Epson print app is installed.
 */
public class EpsonAppNotInstalledDialog extends BaseDialogFragment {

    /**
     * Bundles no arguments, since the dialog needs none.
     */
    public static EpsonAppNotInstalledDialog newInstance() {
        return new EpsonAppNotInstalledDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_epson_app_not_installed)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
