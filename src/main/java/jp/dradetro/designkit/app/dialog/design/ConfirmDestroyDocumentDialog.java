/*
 * Two-button alert that reports the user's answer through the default EventBus: positive posts
 * ConfirmDestroyDocumentSelection.OK and negative posts CANCEL. Unlike the hand-print
 * confirmations it sets no style, and this class posts nothing when the dialog is cancelled
 * without a button.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

public final class ConfirmDestroyDocumentDialog extends BaseDialogFragment
    implements DialogInterface.OnClickListener {

  public enum ConfirmDestroyDocumentSelection {
    OK,
    CANCEL
  }

  /**
   * Each press maps to at most one event; neutral or unknown values fall to the empty branch.
   */
  @Override public final void onClick(final DialogInterface dialog, final int which) {
    dialog.getClass();
    switch (which) {
      case AlertDialog.BUTTON_POSITIVE: {
        EventBus.getDefault().post(ConfirmDestroyDocumentSelection.OK);
      }
      break;
      case AlertDialog.BUTTON_NEGATIVE: {
        EventBus.getDefault().post(ConfirmDestroyDocumentSelection.CANCEL);
      }
      break;
      case AlertDialog.BUTTON_NEUTRAL:
      default: {
      }
      break;
    }
  }

  @Override public final Dialog onCreateDialog(final Bundle savedInstanceState) {
    final AlertDialog $ = new AlertDialog.Builder(getActivity())
        .setMessage(2131820772)
        .setPositiveButton(2131820630, this)
        .setNegativeButton(2131820598, this).create();
    // The discarded getClass() call only fails fast with NullPointerException if create() returned
    // null.
    $.getClass();
    return $;
  }
}
