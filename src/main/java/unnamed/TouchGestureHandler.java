/*
 * Turns touches on a DocumentLayout into panning and item clicks using a GestureDetector with long
 * press turned off. onDown records the starting translation, marks the topmost item under the
 * finger as pressed and updates the focus mode of child ElementViews. onScroll then moves the
 * layout by the total drag, clamped to the viewport. onSingleTapUp posts a ClickEvent for the
 * topmost item hit. pressedItem is shared across the handlers, and each handler except onShowPress
 * clears it.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public final class TouchGestureHandler implements View.OnTouchListener, GestureDetector.OnGestureListener {

    public final DocumentLayout view;

    /**
     * The translation at gesture start. onScroll adds the total drag to these values rather than
     * adding up per-event deltas.
     */
    public float startX;
    public float startY;

    public final GestureDetector detector;

    /**
     * Searched from last to first, so where regions overlap, later entries win.
     */
    public final ArrayList items;
    /**
     * At most one item is shown pressed at a time. It is cleared by every gesture handler except
     * onShowPress.
     */
    public ClickableObject pressedItem;

    public TouchGestureHandler(
        DocumentLayout view,
        Context context,
        ArrayList items
    ) {
        this.view = view;
        startX = 0;
        startY = 0;
        pressedItem = null;
        detector = new GestureDetector(context, this);
        detector.setIsLongpressEnabled(false);
        this.items = items;
    }

    @Override
    public final boolean onTouch(View touchedView, MotionEvent motionevent) {
        // Every touch goes through the detector, and its result tells the view whether the event
        // was consumed.
        return detector.onTouchEvent(motionevent);
    }

    @Override
    public final boolean onDown(MotionEvent motionevent) {
        ClickableObject item;
        DocumentLayout view = this.view;
        startX = view.getTranslationX();
        startY = view.getTranslationY();
        // Clears a press left over from an earlier gesture before a new hit test is made.
        if (pressedItem != null) {
            pressedItem.setPressState(false);
            pressedItem = null;
        }
        for (int i = items.size() - 1; i >= 0; --i) {
            item = (ClickableObject) items.get(i);
            // Event coordinates are relative to the touched view and are truncated to int before
            // testing the region.
            if (item.getClickableRegion().contains((int) motionevent.getX(), (int) motionevent.getY())) {
                item.setPressState(true);
                pressedItem = item;
                break;
            }
        }

        for (int i = 0, l = view.getChildCount(); i < l; ++i) {
            View cv = view.getChildAt(i);
            if (cv instanceof ElementView) {
                ElementView ev = (ElementView) cv;
                // Children already in focus mode 1 keep it. Every other ElementView is set to mode
                // 2.
                if (ev.getFocusMode() != 1) {
                    ev.setFocusMode(2);
                }
            }
        }

        // Returning true is what makes the detector keep delivering scroll and tap callbacks for
        // this gesture.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent2, float f, float f2) {
        if (pressedItem != null) {
            pressedItem.setPressState(false);
            pressedItem = null;
        }
        // Returning false means the fling is not consumed, and no momentum is applied.
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionevent) {
        if (pressedItem != null) {
            pressedItem.setPressState(false);
            pressedItem = null;
        }
    }

    @Override
    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent2, float f, float f2) {
        // If either event is null, only the press is cleared.
        if (motionevent != null && motionevent2 != null) {
            // Raw coordinates are used so that moving the view does not shift the finger's
            // measured position. For example, a start translation of -50 and a 30px drag right
            // give -20.
            float f3 = motionevent2.getRawX() - motionevent.getRawX() + startX;
            float f4 = motionevent2.getRawY() - motionevent.getRawY() + startY;

            DocumentLayout view = this.view;
            int viewLeft = view.getLeft();
            int viewTop = view.getTop();
            int viewRight = view.getRight();
            int viewBottom = view.getBottom();

            // The clamps use the untranslated layout edges. With left 0, right 1000 and viewWidth
            // 400, the allowed range is -600 to 0, so a drag to 100 becomes 0 and a drag to -700
            // becomes -600. If the content is narrower than the viewport, the right-edge rule runs
            // last and wins: with right 300, the result is 100.
            if (viewLeft + f3 > 0) {
                f3 = -viewLeft;
            }
            if (viewRight + f3 < view.viewWidth) {
                f3 = view.viewWidth - viewRight;
            }
            if (viewTop + f4 > 0) {
                f4 = -viewTop;
            }
            if (viewBottom + f4 < view.viewHeight) {
                f4 = view.viewHeight - viewBottom;
            }

            // The translation is also stored on the view, allocated the first time it is needed,
            // so the view's field matches what was applied.
            PointF translation = view.translation;
            if (translation == null) {
                translation = new PointF();
                view.translation = translation;
            }
            translation.x = f3;
            translation.y = f4;
            view.setTranslationX(f3);
            view.setTranslationY(f4);
        }
        if (pressedItem != null) {
            pressedItem.setPressState(false);
            pressedItem = null;
        }
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent motionevent) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionevent) {
        // A tap posts a click for the topmost item hit and returns true whether or not any item
        // was hit.
        if (pressedItem != null) {
            pressedItem.setPressState(false);
            pressedItem = null;
        }
        for (int i = items.size() - 1; i >= 0; --i) {
            ClickableObject item = (ClickableObject) items.get(i);
            if (item.getClickableRegion().contains((int) motionevent.getX(), (int) motionevent.getY())) {
                EventBus bus = EventBus.getDefault();
                ClickEvent e = new ClickEvent();
                e.item = item;
                bus.post(e);
                return true;
            }
        }
        return true;
    }
}
