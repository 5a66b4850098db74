package unnamed;

import android.widget.HorizontalScrollView;

/**
 * Scrolls a horizontal strip smoothly to an offset (kind 2: the text entry screen's tab and colour
 * strips, centring the chosen item).
 */
public final class ScrollRunnable implements Runnable {
    public final int scrollX;
    public final HorizontalScrollView scroller;
    public final int kind;

    public ScrollRunnable(int scrollX, HorizontalScrollView scroller, int kind) {
        this.scrollX = scrollX;
        this.scroller = scroller;
        this.kind = kind;
    }

    @Override
    public void run() {
        scroller.smoothScrollTo(scrollX, 0);
    }
}
