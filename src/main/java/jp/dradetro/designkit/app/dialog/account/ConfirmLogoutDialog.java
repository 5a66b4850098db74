/*
 * Shows an alert with a positive and a negative button and turns a positive press into a
 * ConfirmLogoutSelection.LOGOUT event on the default EventBus, where subscribers to that enum type
 * receive it. The fragment is itself the button listener, so onCreateDialog must pass this to both
 * buttons for onClick to run.
 */
package jp.dradetro.designkit.app.dialog.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

public class ConfirmLogoutDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

  public enum ConfirmLogoutSelection {
    LOGOUT
  }

  /**
   * Only BUTTON_POSITIVE posts; a negative press lands in the empty default branch, so declining
   * produces no event.
   */
  @Override public final void onClick(final DialogInterface dialog, final int which) {
    switch (which) {
      case AlertDialog.BUTTON_POSITIVE: {
        EventBus.getDefault().post(ConfirmLogoutSelection.LOGOUT);
      }
      break;
      case AlertDialog.BUTTON_NEGATIVE:
      default: {
      }
      break;
    }
  }

  @Override public final Dialog onCreateDialog(final Bundle savedInstanceState) {
    final AlertDialog alertDialog =
        // @formatter:off
        new AlertDialog.Builder(getActivity())
            .setMessage(2131820760)
            .setPositiveButton(2131820623, this)
            .setNegativeButton(2131820598, this)
            .create();
        // @formatter:on
    return alertDialog;
  }
}
