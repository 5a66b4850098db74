/*
 * Non-cancellable single-button alert whose message depends on the paperType argument; pressing
 * the button posts PreviewDesignSelection.OK on the default EventBus.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

public final class PreviewDesignDialog extends BaseDialogFragment
    implements DialogInterface.OnClickListener {

  public enum PreviewDesignSelection {
    OK
  }

  @Override public final void onClick(final DialogInterface dialog, final int which) {
    dialog.getClass();
    switch (which) {
      case AlertDialog.BUTTON_POSITIVE: {
        EventBus.getDefault().post(PreviewDesignSelection.OK);
      }
      break;
      case AlertDialog.BUTTON_NEGATIVE:
      case AlertDialog.BUTTON_NEUTRAL:
      default: {
      }
      break;
    }
  }

  @Override public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Back press and outside touch cannot cancel it, so the user leaves by the button, which posts
    // OK.
    setCancelable(false);
  }

  @Override public final Dialog onCreateDialog(final Bundle savedInstanceState) {
    // Default message for every paperType except 1; a missing bundle or key yields -1 and keeps
    // it. Example: paperType 0 or -1 keeps this id, while paperType 1 switches to the other one.
    int messageResId = 2131820782;

    // Paper type 1 uses its own preview message.
    final Bundle arguments = getArguments();
    if (arguments != null) {
      final int paperType = arguments.getInt("paperType", -1);
      if (paperType == 1) {
        messageResId = 2131820783;
      }
    }

    final AlertDialog $ = new AlertDialog.Builder(getActivity()).setMessage(messageResId)
        .setPositiveButton(2131820630, this).create();
    $.getClass();

    return $;

  }
}
