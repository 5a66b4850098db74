/*
 * Builds an alert whose OK and settings buttons both report to this fragment's own click handler;
 * only the settings button acts, starting the system screen for this app's details.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Asks for the camera permission the user turned down. The neutral button opens this app's page of the system settings.
 */
public class CameraPermissionDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button also lands here but matches nothing, so OK only closes the dialog.
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The settings screen picks the app from a package: URI built from this app's package
            // name.
            intent.setData(Uri.parse("package:" + requireContext().getPackageName()));
            startActivity(intent);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_permission_error_camera)
                .setPositiveButton(R.string.dialog_ok, this)
                .setNeutralButton(R.string.dialog_setting, this)
                .create();
    }
}
