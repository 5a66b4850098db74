package unnamed;

import jp.dradetro.designkit.app.activity.order.EditSenderAddressActivity;

/**
 * Posted by FutureHolder.scheduleScrollToTop: when enabled, the sender form scrolls back to its top.
 */
public final class ScrollTask implements Runnable {
    public final FutureHolder holder;
    public final boolean enabled;
    public final int kind;

    public ScrollTask(FutureHolder holder, boolean enabled, int kind) {
        this.holder = holder;
        this.enabled = enabled;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (enabled) {
            ((EditSenderAddressActivity) holder.target).pagerContainer.scrollTo(0, 0);
        }
    }
}
