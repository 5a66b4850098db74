/*
 * Explains that access to the address book is denied. It offers OK, which posts Selection.OK over
 * EventBus, and a settings button, which opens this app's details page in the system settings.
 */
package jp.dradetro.designkit.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import jp.dradetro.designkit.app.R;

import org.greenrobot.eventbus.EventBus;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * アドレス帳へのアクセス許可を求めるダイアログクラスです。
 */
public class PermissionErrorContactsDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    /**
     * Has only OK, because the settings button and a cancel post no event from this class.
     */
    public enum Selection {OK}

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                EventBus.getDefault().post(Selection.OK);
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                // The "package:" URI names this app, so the settings screen opens on this app's
                // own details page.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                startActivity(intent);
                break;

            default:
                // do nothing.

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_permission_error_contacts_user)
                .setPositiveButton(R.string.dialog_ok, this)
                .setNeutralButton(R.string.dialog_setting, this)
                .create();

        return dialog;
    }

}
