/*
 * Touches on a stamp or hand print view are routed to one of two paths. Events with more than one
 * pointer go to a ScaleDetector, which calls back into addListener, notifyListener and
 * removeListener. Single-pointer events run a small state machine held in touchMode. The private
 * accessors pick the matching field or method on EmbedStampView, and any other view is cast to
 * HandPrintView, so every other step works the same for both element kinds. Positions are handled
 * in view pixels while dragging and converted to template units in moveTo.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of a selected stamp (EmbedStampView) or hand print (HandPrintView), installed
 * while the view is in focus mode 3. As with text areas, one finger picks a mode from where it
 * lands: the top-left handle deletes the element when released on it, the bottom-right handle
 * turns and resizes it about its centre, and the body drags it (its centre stays inside the
 * printable area). Two fingers on the element pinch and turn it. Changes reach the model when the
 * gesture ends.
 */
public final class HandPrintTouchListener implements View.OnTouchListener, ListenerRegistry2 {
    /**
     * Modes of the one-finger gesture. ACTION_DOWN chooses the mode, and ACTION_UP or
     * ACTION_CANCEL, or a second finger, resets it to TOUCH_NONE.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DELETE = 1;
    private static final int TOUCH_TRANSFORM = 2;
    private static final int TOUCH_DRAG = 3;

    public final View view;
    public final ScaleDetector scaleDetector;
    /**
     * The drag baseline. downX and downY are the finger at touch-down, and startLeft and startTop
     * are the element's drawn top-left then, both in view pixels.
     */
    public int touchMode = TOUCH_NONE;
    public float downX;
    public float downY;
    public float startLeft;
    public float startTop;
    public float pivotX;
    public float pivotY;
    /**
     * Half of the drawn rectangle's diagonal at touch-down, used as the distance that means scale
     * factor 1.
     */
    public float halfDiagonal;
    /**
     * Gap between the finger and the corner distance at touch-down, subtracted later so the size
     * does not jump when the handle is grabbed off-centre.
     */
    public float distanceOffset;
    /**
     * Angle of the finger about the pivot, in radians. transform replaces it on each move, so each
     * rotation step is only the change since the last event.
     */
    public double startAngle;
    public float startSpan;

    public HandPrintTouchListener(View view, Context context) {
        this.view = view;
        this.scaleDetector = new ScaleDetector(context, this);
    }

    // ---- the two element views

    private Rect deleteHandleRect() {
        // Each accessor checks only for EmbedStampView, and any other view is cast to
        // HandPrintView.
        return view instanceof EmbedStampView ? ((EmbedStampView) view).rotateHandleRect
                : ((HandPrintView) view).topLeftHandleBounds;
    }

    private Rect transformHandleRect() {
        return view instanceof EmbedStampView ? ((EmbedStampView) view).resizeHandleRect
                : ((HandPrintView) view).bottomRightHandleBounds;
    }

    private Drawable deleteHandle() {
        return view instanceof EmbedStampView ? ((EmbedStampView) view).rotateHandle
                : ((HandPrintView) view).topLeftHandle;
    }

    private Drawable transformHandle() {
        return view instanceof EmbedStampView ? ((EmbedStampView) view).resizeHandle
                : ((HandPrintView) view).bottomRightHandle;
    }

    /** The element in view pixels. */
    private RectF drawRect() {
        return view instanceof EmbedStampView ? ((EmbedStampView) view).displayRect
                : ((HandPrintView) view).drawRect;
    }

    /** The element in template units. */
    private RectF elementRect() {
        return view instanceof EmbedStampView ? ((EmbedStampView) view).stampRect
                : ((HandPrintView) view).elementRect;
    }

    private Rect layoutRect() {
        return view instanceof EmbedStampView ? ((EmbedStampView) view).templateLayoutRect
                : ((HandPrintView) view).templateLayoutRect;
    }

    private float layoutScale() {
        return view instanceof EmbedStampView ? ((EmbedStampView) view).templateScale
                : ((HandPrintView) view).layoutScale;
    }

    private Rect clipRect() {
        return view instanceof EmbedStampView ? ((EmbedStampView) view).clipRect
                : ((HandPrintView) view).clipRect;
    }

    private void setElementPressed(boolean pressed) {
        if (view instanceof EmbedStampView) {
            EmbedStampView.pressElement((EmbedStampView) view, pressed);
        } else {
            HandPrintView.applyElementPressed((HandPrintView) view, pressed);
        }
    }

    private void rotateBy(float degrees) {
        if (view instanceof EmbedStampView) {
            ((EmbedStampView) view).rotateBy(degrees);
        } else {
            ((HandPrintView) view).rotateBy(degrees);
        }
    }

    /** Scales from the size at the start of the gesture. */
    private void scaleTo(float factor) {
        if (view instanceof EmbedStampView) {
            ((EmbedStampView) view).clampScale(factor);
        } else {
            ((HandPrintView) view).scaleBy(factor);
        }
    }

    /** Writes the centre, scale and angle of an open gesture to the model. */
    private void commit() {
        if (view instanceof EmbedStampView) {
            ((EmbedStampView) view).applyTransform();
        } else {
            ((HandPrintView) view).commitTransform();
        }
    }

    /**
     * left and top are in template units. The rect is moved first, then the view refreshes its
     * bounds and the rounded centre is written to the model.
     */
    private void moveTo(float left, float top) {
        RectF element = elementRect();
        element.offsetTo(left, top);
        if (view instanceof EmbedStampView) {
            EmbedStampView stampView = (EmbedStampView) view;
            stampView.updateBounds();
            stampView.embedStamp.setCenterX(Math.round(element.centerX()));
            stampView.embedStamp.setCenterY(Math.round(element.centerY()));
        } else {
            HandPrintView handPrintView = (HandPrintView) view;
            handPrintView.updateLayout();
            handPrintView.embedHandPrint.setCenterX(Math.round(element.centerX()));
            handPrintView.embedHandPrint.setCenterY(Math.round(element.centerY()));
        }
    }

    /**
     * Removal is not done here. An event carrying the model object is posted on the default
     * EventBus for a subscriber to handle.
     */
    private void remove() {
        if (view instanceof EmbedStampView) {
            RemoveStampEvent event = new RemoveStampEvent();
            event.embedStamp = ((EmbedStampView) view).embedStamp;
            EventBus.getDefault().post(event);
        } else {
            RemoveHandPrintEvent event = new RemoveHandPrintEvent();
            event.embedHandPrint = ((HandPrintView) view).embedHandPrint;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Handles may be absent, so a null drawable is skipped.
     */
    private static void setState(Drawable drawable, int[] state) {
        if (drawable != null) {
            drawable.setState(state);
        }
    }

    // ---- two fingers

    @Override
    public void addListener(ScaleDetector detector) {
        // Any open one-finger change is committed before the pinch starts. The span is floored at
        // 1 so the later division never uses zero.
        commit();
        startSpan = Math.max(detector.getSpan(), 1f);
        setElementPressed(true);
    }

    @Override
    public void notifyListener(ScaleDetector detector) {
        // The scale factor is relative to the span at pinch start, so 300 px now against 200 px
        // then gives 1.5. The rotation reported by the detector is applied on top.
        scaleTo(detector.getSpan() / startSpan);
        rotateBy(detector.getRotation());
    }

    @Override
    public void removeListener(ScaleDetector detector) {
        commit();
        setElementPressed(false);
    }

    // ---- one finger

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() > 1) {
            // A second finger starts a pinch only if at least one pointer lies in the element's
            // clickable region. Otherwise the event is declined.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && !scaleDetector.inProgress) {
                boolean onElement = false;
                for (int i = 0; i < event.getPointerCount(); i++) {
                    if (((ElementView) view).getClickableRegion().contains((int) event.getX(i), (int) event.getY(i))) {
                        onElement = true;
                    }
                }
                if (!onElement) {
                    return false;
                }
            }
            // A pinch cancels a handle gesture, so pressed handle states are cleared before the
            // detector takes over.
            if (touchMode == TOUCH_DELETE || touchMode == TOUCH_TRANSFORM) {
                setState(deleteHandle(), new int[0]);
                setState(transformHandle(), new int[0]);
                view.invalidate();
            }
            scaleDetector.onTouchEvent(event);
            // After a pinch, touchMode stays TOUCH_NONE, so a finger left down neither drags nor
            // resizes.
            touchMode = TOUCH_NONE;
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested before the body in a fixed order (delete, then transform), so
                // a touch where they overlap picks the earlier mode.
                if (deleteHandleRect().contains((int) x, (int) y)) {
                    touchMode = TOUCH_DELETE;
                    setState(deleteHandle(), new int[]{android.R.attr.state_pressed});
                    view.invalidate();
                    return true;
                }
                if (transformHandleRect().contains((int) x, (int) y)) {
                    touchMode = TOUCH_TRANSFORM;
                    setState(transformHandle(), new int[]{android.R.attr.state_pressed});
                    RectF drawn = drawRect();
                    pivotX = drawn.centerX();
                    pivotY = drawn.centerY();
                    halfDiagonal = (float) Math.hypot(drawn.width() / 2f, drawn.height() / 2f);
                    // Worked example: for a drawn rect of 100x60 centred at (200,200),
                    // halfDiagonal is hypot(50,30) ≈ 58.31. A touch at (260,240) is hypot(60,40) ≈
                    // 72.11 away, so distanceOffset ≈ 13.80.
                    distanceOffset = (float) Math.hypot(x - pivotX, y - pivotY) - halfDiagonal;
                    startAngle = Math.atan2(y - pivotY, x - pivotX);
                    return true;
                }
                if (((ElementView) view).getClickableRegion().contains((int) x, (int) y)) {
                    touchMode = TOUCH_DRAG;
                    downX = x;
                    downY = y;
                    RectF drawn = drawRect();
                    startLeft = drawn.left;
                    startTop = drawn.top;
                    setElementPressed(true);
                    return true;
                }
                touchMode = TOUCH_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_DELETE) {
                    // Sliding off the delete handle abandons the delete, so lifting later removes
                    // nothing.
                    if (!deleteHandleRect().contains((int) x, (int) y)) {
                        setState(deleteHandle(), new int[0]);
                        view.invalidate();
                        touchMode = TOUCH_NONE;
                        return false;
                    }
                    return true;
                }
                if (touchMode == TOUCH_TRANSFORM) {
                    transform(x, y);
                    return true;
                }
                if (touchMode == TOUCH_DRAG) {
                    drag(x, y);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The mode is read and reset before branching, so every end path leaves the
                // listener idle.
                int mode = touchMode;
                touchMode = TOUCH_NONE;
                if (mode == TOUCH_DELETE) {
                    setState(deleteHandle(), new int[0]);
                    // Only a real lift deletes. ACTION_CANCEL just clears the pressed state.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        remove();
                    }
                    return true;
                }
                if (mode == TOUCH_TRANSFORM) {
                    // The final position is applied before commit so the last move is not lost.
                    transform(x, y);
                    setState(transformHandle(), new int[0]);
                    commit();
                    return true;
                }
                if (mode == TOUCH_DRAG) {
                    // Drag already wrote the centre in moveTo on each move, so only the pressed
                    // state is cleared here.
                    setElementPressed(false);
                    return true;
                }
                // With no active mode, a commit still runs, which also closes a pinch that ended
                // with the last finger lifting.
                commit();
                return false;
            default:
                // Other actions, such as a pointer going up, are consumed only while a mode is
                // active.
                return touchMode != TOUCH_NONE;
        }
    }

    /**
     * The handle's distance from the centre sets the size (the distance at touch-down is the
     * current size), and its turn about the centre the angle.
     */
    private void transform(float x, float y) {
        // Continuing the example, a move to (290,260) gives hypot(90,60) − 13.80 ≈ 94.37 and a
        // factor of 94.37 / 58.31 ≈ 1.62. The distance is floored at 0.
        float distance = Math.max((float) Math.hypot(x - pivotX, y - pivotY) - distanceOffset, 0f);
        double angle = Math.atan2(y - pivotY, x - pivotX);
        // A zero-size element keeps factor 1 rather than dividing by zero.
        scaleTo(halfDiagonal == 0f ? 1f : distance / halfDiagonal);
        // Rotation is startAngle minus the new angle, in degrees, so only the change since the
        // previous event is passed.
        rotateBy((float) Math.toDegrees(startAngle - angle));
        startAngle = angle;
    }

    private void drag(float x, float y) {
        Rect layout = layoutRect();
        float scale = layoutScale();
        // Without a layout rect or with a zero scale, the pixel-to-template conversion is
        // impossible, so the drag is ignored.
        if (layout == null || scale == 0f) {
            return;
        }
        RectF drawn = drawRect();
        float left = startLeft + (x - downX);
        float top = startTop + (y - downY);
        // The centre stays inside the printable area.
        Rect clip = clipRect();
        if (clip != null) {
            float centerX = Math.min(Math.max(left + drawn.width() / 2f, clip.left), clip.right);
            float centerY = Math.min(Math.max(top + drawn.height() / 2f, clip.top), clip.bottom);
            left = centerX - drawn.width() / 2f;
            top = centerY - drawn.height() / 2f;
        }
        // Example: with startLeft 100, downX 150 and x 170, left is 120. With layout.left 20 and
        // scale 2, the template left is (120 − 20) / 2 = 50.
        moveTo((left - layout.left) / scale, (top - layout.top) / scale);
    }
}
