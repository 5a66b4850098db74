/*
 * Translates a RecyclerView vertically while the user drags past its top or bottom edge, then
 * animates the offset back on release. ACTION_DOWN records the start Y. Each ACTION_MOVE at an
 * edge adds one fifth of the finger travel to overscrollOffset and moves the view by up to
 * maxOverscroll pixels. On the first threshold crossing in a gesture it posts a
 * HeaderFooterVisibilityChangedAction. ACTION_UP clamps the offset, starts a 400 ms decelerating
 * animator from the opposite of the offset to 0, and resets the gesture state.
 */
package jp.dradetro.designkit.app.fragment;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import unnamed.OverscrollAnimatorListener;

// Rubber-band effect when the list is dragged past its top or bottom edge.
public final class OverscrollTouchListener implements View.OnTouchListener {
    public final int maxOverscroll;
    public final RecyclerView recyclerView;
    /**
     * NaN marks that no start point exists yet; a move without a prior down takes its own Y as the
     * start.
     */
    public float touchStartY = Float.NaN;
    public float overscrollOffset = 0f;
    /**
     * Limits the visibility event to one per gesture; it is reset only on ACTION_UP.
     */
    public boolean visibilityNotified = false;
    public ValueAnimator overscrollAnimator = null;

    public OverscrollTouchListener(final AbstractTemplatesListFragment fragment, final FragmentActivity activity, final RecyclerView recyclerView) {
        final Resources resources = activity.getResources();
        maxOverscroll = resources.getDimensionPixelSize(2131165378);
        this.recyclerView = recyclerView;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        final RecyclerView recyclerView = this.recyclerView;
        final RecyclerView.Adapter templateAdapterBase = recyclerView.getAdapter();
        // An empty list gets no overscroll at all; a null adapter does not take this exit.
        if ((templateAdapterBase != null) && (templateAdapterBase.getItemCount() == 0)) {
            return false;
        }
        // getAction() is not masked, so pointer-down/up events of multi-touch carry index bits and
        // fall to default, as does ACTION_CANCEL (3).
        switch (motionEvent.getAction()) {
            case 0: {
                this.touchStartY = motionEvent.getY();
                this.overscrollOffset = 0f;
                return false;
            }
            case 1: {
                final float overscrollOffset = this.overscrollOffset;
                if (overscrollOffset != 0f) {
                    // Clamps the offset to [-maxOverscroll, maxOverscroll]; with max 60 and offset
                    // -80 the animator then runs from 60 to 0.
                    final float f = -this.maxOverscroll;
                    if (overscrollOffset < f) {
                        this.overscrollOffset = f;
                    } else {
                        final float overscrollOffset2 = this.overscrollOffset;
                        final float f2 = this.maxOverscroll;
                        if (overscrollOffset2 > f2) {
                            this.overscrollOffset = f2;
                        }
                    }
                    // Ends any release animation still running so it reaches its final value
                    // before being replaced.
                    if ((this.overscrollAnimator != null) && (this.overscrollAnimator.isRunning())) {
                        this.overscrollAnimator.end();
                    }
                    (this.overscrollAnimator = ValueAnimator.ofFloat(-this.overscrollOffset, 0f)).addUpdateListener(new OverscrollAnimatorListener(this, 0));
                    this.overscrollAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                    this.overscrollAnimator.setDuration(400L);
                    this.overscrollAnimator.start();
                }
                this.touchStartY = Float.NaN;
                this.overscrollOffset = 0f;
                this.visibilityNotified = false;
                // Returning false lets the RecyclerView still handle the release, such as flings
                // and item clicks.
                return false;
            }
            case 2: {
                final boolean canScrollVertically = recyclerView.canScrollVertically(-1);
                final boolean canScrollVertically2 = recyclerView.canScrollVertically(1);
                // Scrollable both ways means the list is mid-content, so any offset and
                // translation are dropped.
                if (canScrollVertically2 && canScrollVertically) {
                    this.overscrollOffset = 0f;
                    recyclerView.setTranslationY(0f);
                } else {
                    // A new drag at an edge ends the running release animation, so the finger
                    // takes over the translation.
                    if ((this.overscrollAnimator != null) && (this.overscrollAnimator.isRunning())) {
                        this.overscrollAnimator.end();
                        this.overscrollAnimator = null;
                    }
                    if (Float.isNaN(this.touchStartY)) {
                        this.touchStartY = motionEvent.getY();
                    }
                    // Finger moving down gives a negative offset; from Y 100 to 160 adds
                    // (100-160)/5 = -12, translating the view 12 px down.
                    this.overscrollOffset += (this.touchStartY - motionEvent.getY()) / 5.0f;
                    if (this.overscrollOffset < 0f && !canScrollVertically) {
                        recyclerView.setTranslationY(Math.min(-this.overscrollOffset, this.maxOverscroll));
                        // With max 60, the VISIBLE event fires once the offset reaches -30, which
                        // is 150 px of downward finger travel.
                        if (-this.overscrollOffset >= 0.5f * this.maxOverscroll && !this.visibilityNotified) {
                            EventBus.getDefault().post(TemplatesFragment.HeaderFooterVisibilityChangedAction.VISIBLE);
                            this.visibilityNotified = true;
                        }
                        this.touchStartY = motionEvent.getY();
                        // The top-edge branch consumes the move. The bottom-edge branch below
                        // falls through and returns false, so the RecyclerView also gets that
                        // move.
                        return true;
                    }
                    if (this.overscrollOffset > 0f && !canScrollVertically2) {
                        recyclerView.setTranslationY(Math.max(-this.overscrollOffset, -this.maxOverscroll));
                        // The translation stops at -maxOverscroll, but the offset keeps growing;
                        // INVISIBLE fires at 1.5 times max, about 7.5 times max pixels of finger
                        // travel.
                        if (this.overscrollOffset >= 1.5f * this.maxOverscroll && !this.visibilityNotified) {
                            EventBus.getDefault().post(TemplatesFragment.HeaderFooterVisibilityChangedAction.INVISIBLE);
                            this.visibilityNotified = true;
                        }
                    }
                }
                // The start point moves with every event, so each move adds only its own delta.
                this.touchStartY = motionEvent.getY();
                return false;
            }
            default: {
                return false;
            }
        }
    }
}
