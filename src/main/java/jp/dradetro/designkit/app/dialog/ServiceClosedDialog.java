/*
 * Tells the user the service has ended, using a fixed message and one OK button. It posts
 * ServiceClosedSelection.OK over EventBus when the button is tapped and CANCEL when the dialog is
 * cancelled.
 */
package jp.dradetro.designkit.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;

import org.greenrobot.eventbus.EventBus;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * サービス終了を表すメッセージを表示するダイアログクラスです。
 */
public class ServiceClosedDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_service_closed_user)
                .setPositiveButton(R.string.dialog_ok, this)
                .create();

        return dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        EventBus.getDefault().post(ServiceClosedSelection.OK);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        EventBus.getDefault().post(ServiceClosedSelection.CANCEL);
    }

    /**
     * This is a different type from the same-named enum in TemplateDiscontinuedDialog, so a
     * subscriber to one type does not receive the other's events.
     */
    public static enum ServiceClosedSelection {OK, CANCEL}

}
