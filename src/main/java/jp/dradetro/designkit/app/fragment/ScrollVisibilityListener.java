/*
 * Hides or shows the template header and footer as a RecyclerView scrolls. It keeps a negated
 * vertical scroll offset and compares it with the fragment's previousOffset to find the scroll
 * direction. Once the list moves past the fragment's scrollThreshold in one direction, it posts a
 * HeaderFooterVisibilityChangedAction on EventBus. All state except the running offset lives on
 * the owning AbstractTemplatesListFragment.
 */
package jp.dradetro.designkit.app.fragment;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

public final class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    public final AbstractTemplatesListFragment fragment;
    public int scrollOffset;

    public ScrollVisibilityListener(AbstractTemplatesListFragment fragment) {
        this.fragment = fragment;
        this.scrollOffset = 0;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 0 is the idle state. Re-reading the true offset removes drift built up from summing dy
        // values, and the zero-delta call then re-evaluates the visibility.
        if (newState == 0) {
            this.scrollOffset = -recyclerView.computeVerticalScrollOffset();
            onScrolled(recyclerView, 0, 0);
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int offset;
        int direction;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // An adapter with no items skips everything; a null adapter is still processed.
        if (adapter == null || adapter.getItemCount() != 0) {
            int previousScrollOffset = this.scrollOffset;
            // A stored offset of 0 (at the top, or after a reset) is re-read from the RecyclerView
            // instead of being updated by dy.
            if (previousScrollOffset == 0) {
                int computeVerticalScrollOffset = -recyclerView.computeVerticalScrollOffset();
                this.scrollOffset = computeVerticalScrollOffset;
                offset = computeVerticalScrollOffset;
            } else {
                this.scrollOffset = previousScrollOffset - dy;
                offset = this.scrollOffset;
            }
            AbstractTemplatesListFragment abstractTemplatesListFragment = this.fragment;
            // The offset is negated, so scrolling down lowers it: a higher value than before means
            // upward movement (direction -1).
            if (offset > abstractTemplatesListFragment.previousOffset) {
                direction = -1;
            } else {
                direction = 1;
            }
            if (direction != abstractTemplatesListFragment.scrollDirection) {
                abstractTemplatesListFragment.scrollDirection = direction;
                abstractTemplatesListFragment.directionStartOffset = offset;
            } else {
                // Example with threshold 48: start -100, now -160 gives distance 60 > 48, so the
                // header hides. Start -160, now -100 gives -60 < -48, so it shows again.
                int distance = abstractTemplatesListFragment.directionStartOffset - offset;
                if (!abstractTemplatesListFragment.headerVisible && distance < 0 && ((float) distance) < (-abstractTemplatesListFragment.scrollThreshold)) {
                    abstractTemplatesListFragment.headerVisible = true;
                    EventBus.getDefault().post(TemplatesFragment.HeaderFooterVisibilityChangedAction.VISIBLE);
                } else if (abstractTemplatesListFragment.headerVisible && distance > 0 && ((float) distance) > abstractTemplatesListFragment.scrollThreshold) {
                    abstractTemplatesListFragment.headerVisible = false;
                    EventBus.getDefault().post(TemplatesFragment.HeaderFooterVisibilityChangedAction.INVISIBLE);
                }
            }
            abstractTemplatesListFragment.previousOffset = offset;
        }
    }
}
