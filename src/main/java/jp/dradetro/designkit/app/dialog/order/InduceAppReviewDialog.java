/*
 * Alert inviting the user to review the app, with a button to go to the store and a "not now"
 * button. The choice is posted on the default EventBus as an InduceAppReviewSelection. The store
 * button posts OK, while "not now" and any cancel both post CANCEL, so the subscriber only ever
 * sees these two outcomes. The dialog opens nothing itself; acting on OK is left to the
 * subscriber.
 */
package jp.dradetro.designkit.app.dialog.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import org.greenrobot.eventbus.EventBus;

public class InduceAppReviewDialog
        extends BaseDialogFragment
        implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.induce_app_review_description)
                .setPositiveButton(R.string.induce_app_review_to_play_store, this)
                .setNegativeButton(R.string.induce_app_review_not_now, this)
                .create();
    }

    @Override public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(InduceAppReviewSelection.CANCEL);
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case DialogInterface.BUTTON_POSITIVE
                    : EventBus.getDefault().post(InduceAppReviewSelection.OK);     break;
            case DialogInterface.BUTTON_NEGATIVE
                    : EventBus.getDefault().post(InduceAppReviewSelection.CANCEL); break;
        }
    }

    public enum InduceAppReviewSelection {
        OK,
        CANCEL
    }
}
