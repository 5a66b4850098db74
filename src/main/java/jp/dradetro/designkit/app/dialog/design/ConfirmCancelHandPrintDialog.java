/*
 * Two-button confirmation alert that reports both answers on the default EventBus: the positive
 * button posts ConfirmCancelHandPrintSelection.OK and the negative one posts CANCEL. The style is
 * set in onCreate, ahead of onCreateDialog, and the fragment listens to its own buttons.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

public final class ConfirmCancelHandPrintDialog extends BaseDialogFragment
    implements DialogInterface.OnClickListener {

  public enum ConfirmCancelHandPrintSelection {
    OK, CANCEL
  }

  @Override public final void onClick(final DialogInterface dialog, final int which) {
    // The getClass() result is discarded; the call only throws NullPointerException early when
    // dialog is null.
    dialog.getClass();
    switch (which) {
      case AlertDialog.BUTTON_POSITIVE: {
        EventBus.getDefault().post(ConfirmCancelHandPrintSelection.OK);
      }
      break;
      case AlertDialog.BUTTON_NEGATIVE: {
        EventBus.getDefault().post(ConfirmCancelHandPrintSelection.CANCEL);
      }
      break;
      // onCreateDialog never adds a neutral button, and this class posts nothing when the dialog
      // is cancelled without a button, so only the two buttons yield events.
      case AlertDialog.BUTTON_NEUTRAL:
      default: {
      }
      break;
    }
  }

  @Override public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Style 1 with a theme resource is applied here because onCreate runs before onCreateDialog
    // builds the alert.
    setStyle(1, 2131886945);
  }

  @Override public final Dialog onCreateDialog(final Bundle savedInstanceState) {
    final AlertDialog $ = new AlertDialog.Builder(getActivity())
        .setMessage(2131820770)
        .setPositiveButton(2131820630, this)
        .setNegativeButton(2131820598, this).create();
    $.getClass();
    return $;
  }
}
