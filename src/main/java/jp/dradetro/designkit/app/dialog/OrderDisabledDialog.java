/*
 * Shows a message that ordering is stopped, taken from the "disableMessage" argument or from
 * msg_disabled_order. It posts OrderDisabledSelection.OK when the button is tapped and CANCEL when
 * the dialog is cancelled.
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
 * 運用停止の注文に追加するメッセージを表示するダイアログクラスです。
 */
public final class OrderDisabledDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(final Bundle paramBundle) {
        // requireArguments throws IllegalStateException when no argument bundle was set, so
        // callers must supply one, even an empty one.
        final Bundle args = requireArguments();
        // The default string is looked up even when the key is present. It is used when the key is
        // missing or holds null.
        final String message = args.getString("disableMessage", getString(R.string.msg_disabled_order));
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, this)
                .create();
        return (Dialog)dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        EventBus.getDefault().post(OrderDisabledSelection.OK);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(OrderDisabledSelection.CANCEL);
    }

    public enum OrderDisabledSelection {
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
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(OrderDisabledSelection.values());

    }

}
