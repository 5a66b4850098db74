package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Warns that the handwriting image chosen has a low resolution and may print blurred.
 */
public class LowResolutionHandprintImageDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_low_resolution_handprint_image)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
