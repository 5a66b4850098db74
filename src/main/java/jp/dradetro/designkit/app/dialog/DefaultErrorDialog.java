/*
 * Shows a general error message with one OK button and posts a Selection over EventBus: OK when
 * the button is tapped, CANCEL when the dialog is cancelled.
 */
package jp.dradetro.designkit.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;

import org.greenrobot.eventbus.EventBus;
import unnamed.Logger3;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * 汎用エラーメッセージ表示ダイアログクラスです。
 */
public class DefaultErrorDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    /**
     * A separate type from the other dialogs' Selection enums, so EventBus subscribers can tell
     * which dialog answered.
     */
    public static enum Selection {OK, CANCEL}
    

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        String mMessage = null;

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // A nonzero messageId resource takes precedence over a plain "message" string. The
            // string is read only when messageId is absent or 0.
            final int messageId = arguments.getInt("messageId", 0);
            if (messageId != 0) {
                mMessage = getString(messageId);
            } else {
                mMessage = arguments.getString("message", null);
            }
        }

        // With no arguments, or with neither key set, a warning is logged and null is returned in
        // place of a dialog.
        if (mMessage == null) {
            Logger3.warn("message not specified.");
            return null;
        }

        return new AlertDialog.Builder(getActivity())
                .setMessage(mMessage)
                .setPositiveButton(R.string.dialog_ok, this)
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(Selection.CANCEL);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventBus.getDefault().post(Selection.OK);
    }

}
