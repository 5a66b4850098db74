package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Warns that the photo chosen has a low resolution and may print blurred.
 */
public class LowResolutionPhotoDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_low_resolution_photo)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
