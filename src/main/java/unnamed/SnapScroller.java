/*
 * LinearSmoothScroller that scrolls faster than its parent and, once the target view is laid out,
 * scrolls it to the snap helper's final snap position. The duration is the capped parent time
 * divided by 0.3356 and rounded up.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Smooth scroller that moves a target view by the snap helper's distance to its final snap position.
 */
public final class SnapScroller extends LinearSmoothScroller {

    public SnapScroller(final SnapHelper snapHelper, Context context) {
        super(context);
        this.snapHelper = snapHelper;
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // 100 ms per inch: at 480 dpi that is about 0.208 ms per pixel.
        return 100.0F / (float) displayMetrics.densityDpi;
    }

    @Override
    public final int calculateTimeForScrolling(int dx) {
        // Never longer than 100 ms, however far the scroll.
        return Math.min(100, super.calculateTimeForScrolling(dx));
    }

    @Override
    public final void onTargetFound(View targetView, SmoothScrollAction action) {
        final SnapHelper snapHelper = this.snapHelper;
        final int[] distances = snapHelper.calculateDistanceToFinalSnap(snapHelper.recyclerView.getLayoutManager(), targetView);
        final int dx = distances[0];
        final int dy = distances[1];
        // The longer axis sets the time. A 100 ms result becomes ceil(100 / 0.3356) = 298 ms, the
        // most this scroll can take.
        final int time = (int) Math.ceil(
                calculateTimeForScrolling(Math.max(Math.abs(dx), Math.abs(dy))) / 0.3356)
                ;
        // Only a positive duration updates the action.
        if (time > 0) {
            action.dx = dx;
            action.dy = dy;
            action.duration = time;
            action.interpolator = decelerateInterpolator;
            action.changed = true;
        }
    }

    public final SnapHelper snapHelper;
}
