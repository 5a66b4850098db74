/*
 * Single-button alert whose two exits both report through the default EventBus: the positive
 * button posts ConfirmShareLineSelection.OK, and cancelling the dialog by back press or outside
 * touch posts CANCEL. newInstance only calls the no-argument constructor, so no arguments bundle
 * is set.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

public final class ConfirmShareLineDialog extends BaseDialogFragment
    implements DialogInterface.OnClickListener {

  public enum ConfirmShareLineSelection {
    OK,
    CANCEL
  }

  public static ConfirmShareLineDialog newInstance() {
    return new ConfirmShareLineDialog();
  }

  @Override public final void onCancel(final DialogInterface dialog) {
    dialog.getClass();
    EventBus.getDefault().post(ConfirmShareLineSelection.CANCEL);
  }

  /**
   * onCreateDialog adds no negative or neutral button, so those cases never post; CANCEL comes
   * solely from onCancel.
   */
  @Override public final void onClick(final DialogInterface dialog, final int which) {
    dialog.getClass();
    switch (which) {
      case AlertDialog.BUTTON_POSITIVE: {
        EventBus.getDefault().post(ConfirmShareLineSelection.OK);
      }
      break;
      case AlertDialog.BUTTON_NEGATIVE:
      case AlertDialog.BUTTON_NEUTRAL:
      default: {
      }
      break;
    }
  }

  @Override public final Dialog onCreateDialog(final Bundle savedInstanceState) {
    // getText returns a CharSequence, so any styling in the string resource is kept for
    // setMessage.
    final CharSequence message = getResources().getText(2131820773);
    message.getClass();

    final AlertDialog $ = new AlertDialog.Builder(getActivity()).setMessage(message)
        .setPositiveButton(2131820630, this).create();
    $.getClass();
    return $;
  }
}
