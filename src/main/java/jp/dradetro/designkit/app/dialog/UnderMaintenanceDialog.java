/*
 * Shows a system maintenance message with no buttons, taken from the "message" argument or from
 * msg_under_maintenance_user. It posts UnderMaintenanceSelection.CANCEL over EventBus when the
 * dialog is cancelled.
 */
package jp.dradetro.designkit.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.dradetro.designkit.app.R;

import org.greenrobot.eventbus.EventBus;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * システムメンテナンスを表すメッセージを表示するダイアログクラスです。
 */
public class UnderMaintenanceDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        String message = getString(R.string.msg_under_maintenance_user);
        final Bundle arguments = getArguments();

        // Missing arguments, a missing key or a null string all keep the default message.
        if (arguments != null) {
            final String tmpMessage = arguments.getString("message");
            if (tmpMessage != null) {
                message = tmpMessage;
            }
        }

        // No buttons are added, so the dialog itself offers nothing to tap.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setMessage(message)
            .create();

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // DialogFragment builds the dialog before onCreateView, so getDialog is normally set here;
        // the null check covers a fragment that is not shown as a dialog. Outside taps are turned
        // off, so a stray touch does not dismiss the maintenance notice.
        final Dialog tmpDialog = getDialog();

        if (tmpDialog != null) {
            tmpDialog.setCanceledOnTouchOutside(false);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        EventBus.getDefault().post(UnderMaintenanceSelection.OK);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        EventBus.getDefault().post(UnderMaintenanceSelection.CANCEL);
    }

    public static enum UnderMaintenanceSelection {OK, CANCEL}

}
