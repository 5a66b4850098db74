/*
 * Asks the user to confirm deleting a document and reports the answer over EventBus as a
 * ConfirmDeleteDocumentSelection value: OK for the positive button, CANCEL for the negative one.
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
 * メッセージ「こちらのデータを本当に削除しますか？」を表示するダイアログクラスです。
 */
public final class ConfirmDeleteDocumentDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, so the dialog is drawn with the custom theme
        // and no title bar.
        setStyle(1, R.style.DefaultDialogTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_warn_delete_document)
                .setPositiveButton(R.string.dialog_ok, this)
                .setNegativeButton(R.string.dialog_no, this)
                .create();

        return dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Only the two buttons set in onCreateDialog post an event. This class does not override
        // onCancel, so a back press or an outside tap sends no selection from here.
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                EventBus.getDefault().post(ConfirmDeleteDocumentSelection.OK);
                break;

            case Dialog.BUTTON_NEGATIVE:
                EventBus.getDefault().post(ConfirmDeleteDocumentSelection.CANCEL);
                break;

            default:
                // do nothing.
        }
    }

    /**
     * Subscribers match on this enum type, so its values never reach handlers written for other
     * dialogs' selection enums.
     */
    public enum ConfirmDeleteDocumentSelection {
        /**
         * OK
         */
        OK,
        /**
         * キャンセル
         */
        CANCEL;

        /**
         * Returns the Kotlin EnumEntries list, which is built once from values() when the enum
         * class initializes.
         */
        public static EnumEntries getEntries() {
            return $ENTRIES;
        }
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(ConfirmDeleteDocumentSelection.values());
    }

}
