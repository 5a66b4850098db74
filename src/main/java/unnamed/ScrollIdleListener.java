/*
 * Calls callback.onScrollStopped once each time a RecyclerView comes to rest after actually
 * moving; the scrolled flag links the two callbacks.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollIdleListener extends ScrollListenerBase {
    public final ScrollListener callback;
    public boolean scrolled;

    public ScrollIdleListener(ScrollListener callback) {

        this.callback = callback;
        this.scrolled = false;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {

            if (scrolled) {

                scrolled = false;
                callback.onScrollStopped();
            }
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        // Zero-distance calls, which RecyclerView also sends after a layout, do not count as
        // movement.
        if (dx == 0 && dy == 0) {

            return;
        }

        scrolled = true;
    }
}
