/*
 * A progress dialog that shows a message taken from its arguments. It is created non-cancelable. A
 * ProgressCancelListener is attached and run on cancel only if a caller makes the dialog
 * cancelable before it is built.
 */
package jp.dradetro.designkit.app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.dradetro.designkit.app.R;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * キャンセルの有無を指定できるDialogFragmentです。
 */
public class SimpleProgressDialog extends BaseDialogFragment {

    public enum Action {

        /**
         * キャンセルが選択された場合。
         */
        CANCELED
    }

    /**
     * Puts the resource ID under "messageId". onCreateView requires an argument bundle, so either
     * this method or setArguments must be called before the dialog is shown.
     */
    public static SimpleProgressDialog newInstance(int messageId) {
        final SimpleProgressDialog dialog = new SimpleProgressDialog();
        final Bundle arguments = new Bundle();
        arguments.putInt("messageId", messageId);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog =  super.onCreateDialog(savedInstanceState);
        // Taps outside the dialog never dismiss it, even when it is cancelable.
        dialog.setCanceledOnTouchOutside(false);

        // isCancelable is read when the dialog is built, so changing it later neither adds nor
        // removes this listener.
        if (isCancelable()) {
            /*
             * キャンセルが選択された場合に呼び出されます。
             */
            dialog.setOnCancelListener(new ProgressCancelListener());
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The same check guards the fragment's own cancel callback, so a non-cancelable dialog
        // runs no cancel listener here.
        if (isCancelable()) {
            new ProgressCancelListener().onCancel(dialog);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_progress, container, false);
        final TextView textView = view.findViewById(R.id.txt_message);

        final Bundle arguments = requireArguments();
        final int messageId = arguments.getInt("messageId", 0);
        final String message = arguments.getString("message");

        // A nonzero messageId takes precedence over "message". With neither set, the text view
        // keeps whatever text the layout gives it.
        if (messageId != 0) {
            textView.setText(getString(messageId));
        } else if (message != null) {
            textView.setText(message);
        }

        return view;
    }

    public SimpleProgressDialog() {
        // Style 1 is DialogFragment.STYLE_NO_TITLE. Together with setCancelable(false), every
        // instance starts with no title and cannot be cancelled.
        setCancelable(false);
        setStyle(1, R.style.myDesignDialog);
    }
}
