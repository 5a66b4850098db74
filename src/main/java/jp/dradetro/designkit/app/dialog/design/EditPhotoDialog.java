/*
 * Bottom sheet with adjust, replace, remove and cancel buttons; onClick posts the matching
 * EditImageSelection on the default EventBus and dismisses the sheet on every click. The cancel
 * button has no branch of its own, so it closes the sheet without posting anything.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.dradetro.designkit.app.R;

import unnamed.BottomDialogFragment;
import org.greenrobot.eventbus.EventBus;

public final class EditPhotoDialog extends unnamed.BottomDialogFragment
    implements View.OnClickListener {

  public enum EditImageSelection {
    ADJUST,
    REPLACE,
    REMOVE
  }

  @Override public final void onClick(final View v) {
    // The discarded getClass() call only throws early for a null view.
    v.getClass();
    final int id = v.getId();
    if (id == R.id.dialog_edit_photo_adjust) {
      EventBus.getDefault().post(EditImageSelection.ADJUST);

    } else if (id == R.id.dialog_edit_photo_replace) {
      EventBus.getDefault().post(EditImageSelection.REPLACE);

    } else if (id == R.id.dialog_edit_photo_remove) {
      EventBus.getDefault().post(EditImageSelection.REMOVE);
    }
    // dismiss() sits outside the id checks, so a click on any wired view, including button_cancel,
    // closes the sheet.
    dismiss();
  }

  @Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    inflater.getClass();
    // Inflated with attachToRoot false; the returned view is handed back as the fragment's
    // content.
    final View $ = inflater.inflate(2131492982, container, false);

    final View buttonAdjust = $.findViewById(R.id.dialog_edit_photo_adjust);
    buttonAdjust.setOnClickListener(this);
    final View buttonReplace = $.findViewById(R.id.dialog_edit_photo_replace);
    buttonReplace.setOnClickListener(this);
    final View buttonRemove = $.findViewById(R.id.dialog_edit_photo_remove);
    buttonRemove.setOnClickListener(this);
    final View buttonCancel = $.findViewById(R.id.button_cancel);
    buttonCancel.setOnClickListener(this);

    return $;
  }
}
