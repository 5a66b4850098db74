/*
 * Runnable that a ForwardingTouchListener posts, with kind choosing the action. Kind 0 stops the
 * anchor view's parent from intercepting touch events. Any other kind runs the long-press path: it
 * clears pending callbacks and, if the anchor is enabled, not long-clickable and showPopup returns
 * true, claims the gesture from the parent and cancels the anchor's own touch handling.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class LongPressRunnable implements Runnable {
    public final int kind;
    public final ForwardingTouchListener helper;

    public LongPressRunnable(ForwardingTouchListener forwardingTouchListener, int kind) {
        this.kind = kind;
        this.helper = forwardingTouchListener;
    }

    @Override
    public final void run() {
        long uptimeMillis;
        switch (this.kind) {
            case 0:
                ViewParent parent = this.helper.anchorView.getParent();
                // A detached anchor has no parent, and then there is nothing to tell.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    return;
                }
                return;

            default:
                ForwardingTouchListener forwardingTouchListener = this.helper;
                // Pending callbacks are cleared before the popup is tried.
                forwardingTouchListener.cancelPendingCallbacks();
                View view = forwardingTouchListener.anchorView;
                if (view.isEnabled() && !view.isLongClickable() && forwardingTouchListener.showPopup()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    uptimeMillis = SystemClock.uptimeMillis();
                    // Action 3 is MotionEvent.ACTION_CANCEL; sending it ends the anchor's own
                    // press handling so the view does not also act on this touch, and the event is
                    // recycled right after use.
                    MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                    view.onTouchEvent(obtain);
                    obtain.recycle();
                    // Set only when showPopup returned true, after the anchor's touch has been
                    // cancelled.
                    forwardingTouchListener.forwarding = true;
                    return;
                }
                return;
        }
    }
}
