/*
 * Single-button alert that posts DocumentSavedToGallerySelection.OK on the default EventBus
 * whether the user presses the button or cancels the dialog, so a subscriber receives the same
 * value on either exit.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

public final class DocumentSavedToGalleryDialog extends BaseDialogFragment
    implements DialogInterface.OnClickListener {

  public enum DocumentSavedToGallerySelection {
    OK
  }

  /**
   * Back press or outside touch is also reported as OK, so callers need not handle a separate
   * cancel value.
   */
  @Override public final void onCancel(final DialogInterface dialog) {
    dialog.getClass();
    EventBus.getDefault().post(DocumentSavedToGallerySelection.OK);
  }

  @Override public final void onClick(final DialogInterface dialog, final int which) {
    dialog.getClass();
    switch (which) {
      // The positive case has no break: after posting, control falls into the empty grouped cases
      // and leaves at their shared break, so nothing more runs.
      case AlertDialog.BUTTON_POSITIVE: {
        EventBus.getDefault().post(DocumentSavedToGallerySelection.OK);
      }
      case AlertDialog.BUTTON_NEGATIVE:
      case AlertDialog.BUTTON_NEUTRAL:
      default: {
      }
      break;
    }
  }

  @Override public final Dialog onCreateDialog(final Bundle savedInstanceState) {
    final AlertDialog $ = new AlertDialog.Builder(getActivity())
        .setMessage(2131820788)
        .setPositiveButton(2131820630, this).create();
    $.getClass();
    return $;
  }
}
