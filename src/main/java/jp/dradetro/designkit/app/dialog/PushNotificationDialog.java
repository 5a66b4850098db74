/*
 * Shows a received push notification as an alert. onCreateDialog parses the argument into the
 * message field, and onClick reads that same field later, so creation must come first.
 */
package jp.dradetro.designkit.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;

import unnamed.ParsedMessage;

/**
 * 受信したプッシュ通知を表示するダイアログクラスです。
 *
 * <p>The argument "pushData" is the notification JSON. Its alert text is shown; when the parsed
 * message has an action, a second button performs it.</p>
 */
public class PushNotificationDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    private ParsedMessage message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        message = ParsedMessage.parse(requireArguments().getString("pushData"));
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(message.payload != null ? message.payload.toString() : null);
        if (message.shouldShow()) {
            // Only the open button has a listener here; close and OK just dismiss.
            builder.setPositiveButton(R.string.push_notification_open, this)
                    .setNegativeButton(R.string.dialog_close, null);
        } else {
            builder.setPositiveButton(R.string.dialog_ok, null);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Needs an attached activity, since requireActivity throws if the dialog is detached.
            message.performAction(requireActivity());
        }
    }
}
