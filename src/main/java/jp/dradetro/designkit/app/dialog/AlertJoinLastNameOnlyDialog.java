package jp.dradetro.designkit.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;

/**
 * 連名に姓だけが入力されている場合に表示する警告ダイアログクラスです。
 *
 * <p>The host keeps what was entered; saving again with the same entry goes ahead.</p>
 */
public class AlertJoinLastNameOnlyDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_alert_join_last_name_only)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
