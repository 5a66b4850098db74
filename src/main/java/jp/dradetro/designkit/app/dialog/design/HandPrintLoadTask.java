/*
 * Synchronises hand-print data through HandprintSynchronizer and then refreshes the
 * SelectHandPrintDialog that owns the task. runInBackground first deletes removed hand-prints,
 * then syncs the list and returns that result. onSuccess ignores the result. It rebuilds the
 * dialog's adapter, page indicator and empty-state message from the adapter's new page count.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import jp.dradetro.designkit.app.R;
import unnamed.BaseApiTask;
import unnamed.HandprintSynchronizer;

public final class HandPrintLoadTask extends BaseApiTask {

    /**
     * Kept so that onSuccess can reach the dialog's adapter, pager and indicator fields directly.
     */
    public final SelectHandPrintDialog dialog;

    public HandPrintLoadTask(
            SelectHandPrintDialog dialog,
            FragmentActivity activity,
            FragmentManager detachable,
            View loadingOverlay
    ) {
        super(activity, detachable, loadingOverlay);
        this.dialog = dialog;
    }

    @Override public Object runInBackground(Object[] params) {
        final HandprintSynchronizer synchronizer = new HandprintSynchronizer(context, getClient());

        // 削除された手形データを削除する
        synchronizer.deleteRemovedHandprints();

        // 手形データを同期する
        return synchronizer.syncHandprintList();
    }

    @Override public void onSuccess(Object result) {

        dialog.exitSelectionMode();

        dialog.adapter.reloadStamps();

        // The indicator takes its page count from the freshly reloaded adapter and its position
        // from the pager, which keeps all three in step after the reload.
        dialog.pageIndicator.setPageCount(dialog.adapter.pageCount);
        dialog.pageIndicator.setCurrentItem(dialog.viewPager.getCurrentItem());

        // getView() is null once the dialog's view is gone, and then the empty-state toggle is
        // skipped. For example, pageCount 0 shows noHandPrints and pageCount 3 hides it.
        View view = dialog.getView();
        if(view != null)
            if(dialog.adapter.pageCount > 0) {
                view.findViewById(R.id.noHandPrints)
                        .setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.noHandPrints)
                        .setVisibility(View.VISIBLE);
            }
    }
}
