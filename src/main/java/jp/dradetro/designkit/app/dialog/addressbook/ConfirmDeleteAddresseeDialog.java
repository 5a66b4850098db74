/*
 * Alert with a positive and a negative button whose positive press posts
 * ConfirmDeleteAddresseeSelection.DELETE on the default EventBus for any subscriber of that enum
 * type. The fragment registers itself as listener for both buttons in onCreateDialog.
 */
package jp.dradetro.designkit.app.dialog.addressbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

public class ConfirmDeleteAddresseeDialog extends BaseDialogFragment
    implements DialogInterface.OnClickListener {

  public enum ConfirmDeleteAddresseeSelection {
    DELETE
  }

  /**
   * A negative press ends in the empty default branch, so only a confirmation reaches subscribers
   * and a decline is silent.
   */
  @Override public final void onClick(final DialogInterface dialog, final int which) {
    switch (which) {
      case AlertDialog.BUTTON_POSITIVE: {
        EventBus.getDefault().post(ConfirmDeleteAddresseeSelection.DELETE);
      }
      break;
      case AlertDialog.BUTTON_NEGATIVE:
      default: {
      }
      break;
    }
  }

  @Override public final Dialog onCreateDialog(final Bundle savedInstanceState) {
    // The message and both button labels are string resource ids, resolved by the builder against
    // the activity's resources.
    final AlertDialog dialog =
        // @formatter:off
        new AlertDialog.Builder(getActivity())
            .setMessage(2131820762)
            .setPositiveButton(2131820630, this)
            .setNegativeButton(2131820598, this)
            .create();
        // @formatter:on
    return dialog;
  }
}
