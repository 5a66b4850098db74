package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Tells that the items of an earlier cart were merged into this one.
 */
public class CartMergedDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_cart_merged)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
