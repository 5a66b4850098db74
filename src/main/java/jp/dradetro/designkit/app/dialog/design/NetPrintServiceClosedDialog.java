/*
 * Single-button alert that reports through the default EventBus: a button press posts
 * NetPrintServiceClosedSelection.OK and cancelling the dialog posts CANCEL.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

public class NetPrintServiceClosedDialog extends BaseDialogFragment
    implements DialogInterface.OnClickListener {

  public enum NetPrintServiceClosedSelection {
    OK, CANCEL
  }

  /**
   * Reached on back press or outside touch, giving subscribers a CANCEL distinct from the button's
   * OK.
   */
  @Override public final void onCancel(final DialogInterface dialog) {
    EventBus.getDefault().post(NetPrintServiceClosedSelection.CANCEL);
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    // which is not checked; this holds because onCreateDialog adds only a positive button.
    EventBus.getDefault().post(NetPrintServiceClosedSelection.OK);
  }

  @Override public final Dialog onCreateDialog(final Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity())
        .setMessage(2131820792)
        .setPositiveButton(2131820630, this).create();
  }

}
