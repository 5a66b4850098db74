/*
 * Shows an alert dialog with a fixed message resource and one positive button. The button has no
 * listener, so tapping it only dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import android.app.Dialog;
import android.os.Bundle;

public final class ErrorDialogFragment extends DialogFragment
{
    @Override
    public final Dialog onCreateDialog(final Bundle bundle) {
        final AlertDialog create = new AlertDialog.Builder(this.getActivity()).setMessage(2131820780).setPositiveButton(2131820630, null).create();
        create.getClass();
        return (Dialog)create;
    }
}
