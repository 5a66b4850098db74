package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import jp.dradetro.designkit.app.fragment.TemplateGridFragment;

/**
 * Run shortly after the favourites grid reloaded: the list may now be shorter or longer, so its
 * scroll listener re-reads the offset and shows or hides the header as for a scroll that stopped.
 */
public final class DelayedUpdateRunnable implements Runnable {
    public final ApiLoadTask task;

    public DelayedUpdateRunnable(ApiLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        TemplateGridFragment fragment = (TemplateGridFragment) task.owner;
        if (fragment.recyclerView != null) {
            fragment.scrollListener.onScrollStateChanged(fragment.recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        }
    }
}
