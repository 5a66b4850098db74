/*
 * Tells the user that a newer app version is needed. On OK it opens this app's Play Store details
 * page and then posts NeedAppVersionUpSelection.OK over EventBus; a cancel posts CANCEL instead.
 * The message comes from the "updateMessage" argument, with a built-in string as the fallback.
 */
package jp.dradetro.designkit.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.dradetro.designkit.app.R;

import org.greenrobot.eventbus.EventBus;
import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * アプリバージョンアップへの誘導メッセージを表示するダイアログクラスです。
 */
public final class NeedAppVersionUpDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
    

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        String message = null;
        final Bundle args = getArguments();
        if (args != null) {
            message = args.getString("updateMessage");
        }
        // A missing argument bundle, a missing key or a null value all fall back to
        // msg_need_app_version_up_logout.
        if (message == null) {
            message = getString(R.string.msg_need_app_version_up_logout);
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, this)
                .create();

        return (Dialog)dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment builds the dialog before it calls onCreateView, so getDialog is normally
        // set here; the null check covers a fragment that is not shown as a dialog. After this,
        // taps outside the dialog no longer dismiss it.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        Context context = getActivity();
        // Building the address from the package name points the store page at whichever build of
        // the app is running.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the store open in its own task. The OK event is posted after startActivity
        // returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        EventBus.getDefault().post(NeedAppVersionUpSelection.OK);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(NeedAppVersionUpSelection.CANCEL);
    }

    public enum NeedAppVersionUpSelection {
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
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(NeedAppVersionUpSelection.values());

    }

}
