/*
 * Two-button alert that posts ConfirmDeleteHandPrintsSelection.OK for the positive button and
 * CANCEL for the negative one on the default EventBus. SelectHandPrintDialog shows it and, while
 * resumed and registered, reacts to OK by flagging its selected hand prints as deleted; it ignores
 * CANCEL.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

public final class ConfirmDeleteHandPrintsDialog extends BaseDialogFragment
    implements DialogInterface.OnClickListener {

  public enum ConfirmDeleteHandPrintsSelection {
    OK, CANCEL
  }

  @Override public final void onClick(final DialogInterface dialog, final int which) {
    dialog.getClass();
    // No neutral button is added to the alert, so that case and any other value post nothing.
    switch (which) {
      case AlertDialog.BUTTON_POSITIVE: {
        EventBus.getDefault().post(ConfirmDeleteHandPrintsSelection.OK);
      }
      break;
      case AlertDialog.BUTTON_NEGATIVE: {
        EventBus.getDefault().post(ConfirmDeleteHandPrintsSelection.CANCEL);
      }
      break;
      case AlertDialog.BUTTON_NEUTRAL:
      default: {
      }
      break;
    }
  }

  @Override public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set in onCreate so the style is in place before onCreateDialog runs.
    setStyle(1, 2131886945);
  }

  @Override public final Dialog onCreateDialog(final Bundle savedInstanceState) {
    final AlertDialog $ = new AlertDialog.Builder(getActivity())
        .setMessage(2131820771)
        .setPositiveButton(2131820630, this)
        .setNegativeButton(2131820598, this).create();
    $.getClass();
    return $;
  }
}
