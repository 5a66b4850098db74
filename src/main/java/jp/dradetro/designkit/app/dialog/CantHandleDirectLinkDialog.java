/*
 * Builds a one-message alert for a link the app cannot open; the OK button has no listener, so
 * tapping it just closes the dialog.
 */
package jp.dradetro.designkit.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;

/**
 * アプリで開けないリンクから起動された場合に表示するダイアログクラスです。
 */
public class CantHandleDirectLinkDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_cant_handle_direct_link)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
