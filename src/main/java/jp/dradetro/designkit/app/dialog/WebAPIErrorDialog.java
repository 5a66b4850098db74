/*
 * Shows an error message from the web API with an OK button, and posts this class's Selection over
 * EventBus: OK for the button, CANCEL on cancel. newInstance supplies a message string, and the
 * generic server error string is used when no usable message is given.
 */
package jp.dradetro.designkit.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;

import org.greenrobot.eventbus.EventBus;
import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * WebAPIエラーメッセージを表示するダイアログクラスです。
 */
public final class WebAPIErrorDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    /**
     * Stores only "message", so onCreateDialog reads messageId as 0 and uses this string.
     */
    public static WebAPIErrorDialog newInstance(String message) {
        final WebAPIErrorDialog dialog = new WebAPIErrorDialog();
        final Bundle arguments = new Bundle();
        arguments.putString("message", message);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        String message = getString(R.string.msg_server_error);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // A nonzero messageId still takes precedence if a caller puts one directly into the
            // arguments.
            final int messageId = arguments.getInt("messageId", 0);
            if (messageId != 0) {
                message = getString(messageId);
            } else {
                // A null or missing "message" falls back to msg_server_error, so newInstance(null)
                // shows the generic server error.
                message = arguments.getString("message", message);
            }
        }

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, this)
                .create();

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(Selection.CANCEL);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventBus.getDefault().post(Selection.OK);
    }

    public enum Selection {
        /**
         * OK
         */
        OK,
        /**
         * キャンセル
         */
        CANCEL;

        public static EnumEntries getEntries() {
            return $ENTRIES;
        }
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(Selection.values());
    }

}
