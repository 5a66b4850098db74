/*
 * Tells the user that a template's service is ending, using a fixed message and an OK button. It
 * posts this class's ServiceClosedSelection.OK over EventBus when the button is tapped and CANCEL
 * when the dialog is cancelled.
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
 * テンプレートのサービス提供が終了することを表すメッセージを表示するダイアログクラスです。
 */
public class TemplateDiscontinuedDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_service_closed_template)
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
     * A nested type of its own, separate from ServiceClosedDialog's, so subscribers must name
     * TemplateDiscontinuedDialog.ServiceClosedSelection to receive these events.
     */
    public static enum ServiceClosedSelection {OK, CANCEL}

}
