/*
 * Turns touches on a selected text area into edits: one finger drags it, a finger on the delete
 * handle removes it, a finger on the rotate handle scales and turns it about its center, and two
 * fingers pinch through ScaleDetector. onTouch picks a mode on finger down and keeps it in
 * touchMode, then sends later moves and the lift to that mode. Drags pass through gestureDetector
 * to onScroll, and taps reach onSingleTapUp. A pinch arrives as addListener at its start,
 * notifyListener at each step and removeListener at its end. Live steps call computeScale on the
 * view, and final values go to applyScaleRotation.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import jp.veltevo.nengacore.model.TextArea;

public final class CanvasTouchListener implements View.OnTouchListener, GestureDetector.OnGestureListener, ListenerRegistry2 {
    /**
     * Values of touchMode, chosen on finger down and reset to TOUCH_NONE when a gesture ends or a
     * second pointer is handled.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DELETE = 1;
    private static final int TOUCH_ROTATE = 2;
    private static final int TOUCH_TRANS = 3;

    public float downX;
    /**
     * Half the diagonal of transformedBounds when a rotate grab starts; the finger's corrected
     * distance from the pivot divided by this is the scale factor.
     */
    public float halfDiagonal;
    /**
     * Finger distance from the pivot minus halfDiagonal at grab time, subtracted later so that the
     * grab point itself means scale 1. Example: halfDiagonal 100 and a grab at 110 give 10, and
     * dragging out to 210 gives (210 - 10) / 100 = 2.0.
     */
    public float initialDistanceOffset;
    /**
     * Finger angle around the pivot in radians; each move stores the current angle here, so each
     * move passes only the turn made since the previous event.
     */
    public double startAngle;
    public final TextAreaSelectionView view;
    public int touchMode;
    /**
     * Absolute finger span when the pinch began; each pinch factor is the current span divided by
     * this.
     */
    public float startSpan;
    /**
     * Top-left of transformedBounds at the drag's finger down; onScroll adds the total finger
     * travel to it.
     */
    public float startX;
    public float startY;
    /**
     * Last pinch factor accepted by notifyListener, reset to 1 at the start of each pinch.
     */
    public float scale;
    /**
     * Center of transformedBounds at the rotate grab, used as the pivot for both distance and
     * angle.
     */
    public float pivotX;
    public float pivotY;
    public final GestureDetector gestureDetector;
    public final ScaleDetector scaleDetector;

    public CanvasTouchListener(TextAreaSelectionView textAreaSelectionView, Context context) {
        this.view = textAreaSelectionView;
        GestureDetector gd = new GestureDetector(context, this);
        this.gestureDetector = gd;
        // Long press is off, so a finger held still before dragging still goes on to produce
        // onScroll calls.
        gd.setIsLongpressEnabled(false);
        this.scaleDetector = new ScaleDetector(context, this);
    }

    @Override
    public final void addListener(ScaleDetector scaleDetector) {

        // Pinch start: the view's rotation is committed first, then the starting span is captured
        // and the accepted factor is reset to 1.
        TextAreaSelectionView view = this.view;
        view.commitRotation();
        this.startSpan = Math.abs(scaleDetector.getSpan());
        this.scale = 1.0f;
        TextAreaSelectionView.updateElementPressed(view, true);
    }

    @Override
    public final void removeListener(ScaleDetector scaleDetector) {

        // Pinch end: the final factor comes from getScaleSpan over startSpan and is checked
        // against the last accepted factor with the same tenfold limit as notifyListener. Example:
        // scale 1.5 and a final factor of 0.1 give a ratio of 15, so 1.5 is applied.
        float scaleSpan = scaleDetector.getScaleSpan();
        float absScale = Math.abs(scaleSpan) / this.startSpan;
        float previousScale = this.scale / absScale;
        TextAreaSelectionView view = this.view;
        // Outside the allowed range the last accepted scale is applied instead
        if (previousScale > 10.0f || previousScale < 0.1f) {
            view.applyScaleRotation(this.scale, scaleDetector.getRotation());
            TextAreaSelectionView.updateElementPressed(view, false);
            return;
        }
        view.applyScaleRotation(absScale, scaleDetector.getRotation());
        TextAreaSelectionView.updateElementPressed(view, false);
    }

    @Override
    public final void notifyListener(ScaleDetector scaleDetector) {

        // Each pinch step: a zero scale means no start has set a baseline, so the first factor
        // becomes its own baseline. A step that differs from the last accepted factor by more than
        // tenfold is dropped and scale is left unchanged; scale 1.0 and a new factor of 0.05 give
        // a ratio of 20, so nothing is computed.
        float scalingFactor = Math.abs(scaleDetector.getSpan()) / this.startSpan;
        if (this.scale == 0.0f)
            this.scale = scalingFactor;

        float ratio = this.scale / scalingFactor;
        if (ratio > 10.0f || ratio < 0.1f) return;
        TextAreaSelectionView view = this.view;
        view.computeScale(scalingFactor, scaleDetector.getRotation());
        this.scale = scalingFactor;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // This true becomes the result of gd.onTouchEvent in onTouch's drag branch, so the view
        // claims the gesture and keeps receiving its moves.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are consumed and ignored; the drag ends where the last onScroll left it.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    /**
     * onScroll
     *
     * @param e1        The first down motion event that started the scrolling.
     * @param e2        The move motion event that triggered the current onScroll.
     * @param distanceX The distance along the X axis that has been scrolled since the last
     *                  call to onScroll. This is NOT the distance between {@code e1}
     *                  and {@code e2}.
     * @param distanceY The distance along the Y axis that has been scrolled since the last
     *                  call to onScroll. This is NOT the distance between {@code e1}
     *                  and {@code e2}.
     */
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // The new top-left is the start corner plus the total travel from e1 to e2, so errors from
        // skipped or rounded events do not build up across calls. The integer casts drop fractions
        // of a pixel.
        int listViewWidth = (int) ((e2.getX() - e1.getX()) + this.startX);
        int listViewHeight = (int) ((e2.getY() - e1.getY()) + this.startY);

        TextAreaSelectionView view = this.view;
        RectF viewBounds = view.bitmapBounds;
        Rect paddingRect = view.templateLayoutRect;

        // Screen position to template coordinates: the layout offset is removed and the result
        // divided by templateScale. Example: x 250 with left 50 and scale 2 gives 100.
        float mx = (float) (listViewWidth - paddingRect.left) / view.templateScale;
        float my = (float) (listViewHeight - paddingRect.top) / view.templateScale;
        viewBounds.offsetTo(mx, my);
        // A rotated copy of the moved bounds is what gets measured against printableRect, so the
        // clamp uses the area the text covers at its current angle.
        RectF rotatedBoundsRect = view.scratchRect;
        rotatedBoundsRect.set(viewBounds);

        Matrix matrix = view.rotationMatrix;
        matrix.setRotate(view.rotation, viewBounds.centerX(), viewBounds.centerY());
        matrix.mapRect(rotatedBoundsRect);
        Rect clipRect = view.printableRect;
        // With no printable rect the area moves freely. Otherwise each axis is shifted back by its
        // overhang, left checked before right and top before bottom. Example: a rotated left of 5
        // against a clip left of 10 moves the bounds 5 to the right. A rotated box wider than the
        // clip is aligned to the left (or top) edge.
        if (clipRect != null) {
            float rotatedBoundsRectLeft = rotatedBoundsRect.left;
            if (rotatedBoundsRectLeft < clipRect.left) {
                viewBounds.offset(clipRect.left - rotatedBoundsRectLeft, 0.0f);
            } else {
                float rotatedBoundsRectRight = rotatedBoundsRect.right;
                if (rotatedBoundsRectRight > clipRect.right) {
                    viewBounds.offset(clipRect.right - rotatedBoundsRectRight, 0.0f);
                }
            }

            float rotatedBoundsRectTop = rotatedBoundsRect.top;
            if (rotatedBoundsRectTop < clipRect.top) {
                viewBounds.offset(0.0f, clipRect.top - rotatedBoundsRectTop);
            } else {
                float rotatedBoundsRectBottom = rotatedBoundsRect.bottom;
                if (rotatedBoundsRectBottom > clipRect.bottom) {
                    viewBounds.offset(0.0f, clipRect.bottom - rotatedBoundsRectBottom);
                }
            }
        }
        // The model center is written only after clamping and is rounded to whole units, so the
        // TextArea follows the clamped bounds.
        view.updateBounds();
        TextArea textArea = view.textArea;
        textArea.setCenterX(Math.round(viewBounds.centerX()));
        textArea.setCenterY(Math.round(viewBounds.centerY()));

        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // A tap with no drag asks, over the default EventBus, for this text area to be edited.
        EventBus defaultEventBus = EventBus.getDefault();
        TextArea textArea = this.view.textArea;
        EditTextAreaEvent e1 = new EditTextAreaEvent();
        e1.textArea = textArea;
        defaultEventBus.post(e1);
        return true;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        TextAreaSelectionView view = this.view;
        // templateBounds and currentBounds are the same transformedBounds object: the first gives
        // the size for halfDiagonal, the second the center and corner.
        RectF templateBounds = view.transformedBounds;
        Rect handleRect = view.handleRect;
        RectF currentBounds = view.transformedBounds;

        Drawable pressedDrawable = view.pressedDrawable;
        Drawable handleDrawable = view.handleDrawable;

        boolean flag = true;
        // With two or more pointers, events go to the pinch detector and touchMode is cleared. The
        // later single-finger lift then only resets the handles and commits rotation.
        if (event.getPointerCount() > 1) {
            // ACTION_POINTER_DOWN: a new pinch is accepted only if at least one pointer lies in
            // the clickable region. Otherwise false is returned, the detector never sees the event
            // and touchMode is left as it was.
            if (event.getActionMasked() == 5) {
                Region clickableRegion = view.getClickableRegion();
                for (int i = 0; i < event.getPointerCount(); i++) {
                    if (clickableRegion.contains((int) event.getX(i), (int) event.getY(i))) {
                        ScaleDetector scaleDetector = this.scaleDetector;
                        scaleDetector.onTouchEvent(event);
                        this.touchMode = TOUCH_NONE;
                        return flag;
                    }
                }
                return false;
            }
            ScaleDetector scaleDetector1 = this.scaleDetector;
            scaleDetector1.onTouchEvent(event);
            this.touchMode = TOUCH_NONE;
            return flag;
        }
        int actionMasked = event.getActionMasked();
        GestureDetector gd = this.gestureDetector;
        // ACTION_DOWN hit-tests the delete handle, then the rotate handle, then the body, so where
        // they overlap the delete handle wins.
        if (actionMasked == 0) {
            float x = event.getX();
            float y = event.getY();
            int x2 = (int) x;
            int y2 = (int) y;
            if (handleRect.contains(x2, y2)) {
                this.touchMode = TOUCH_DELETE;
                if (handleDrawable != null)
                    handleDrawable.setState(new int[]{android.R.attr.state_pressed});

                view.invalidate();
                return flag;
            } else if (view.pressedRect.contains(x2, y2)) {
                this.touchMode = TOUCH_ROTATE;
                if (pressedDrawable != null)
                    pressedDrawable.setState(new int[]{android.R.attr.state_pressed});
                if (handleDrawable != null)
                    handleDrawable.setState(new int[]{android.R.attr.state_selected});

                // Rotate grab: records the pivot, the distance offset and the starting angle that
                // every later move and the lift measure from.
                this.pivotX = currentBounds.centerX();
                this.pivotY = currentBounds.centerY();
                this.downX = event.getX();
                float downY = event.getY();
                float pivotX = this.pivotX;
                float x3 = downX - pivotX;
                float y3 = this.pivotY;
                float dy = downY - y3;
                double pow = Math.pow(x3, 2.0);
                double pow2 = Math.pow(dy, 2.0);
                float distanceTouch = (float) Math.sqrt(pow + pow2);

                double powWidth = Math.pow(templateBounds.width() / 2.0f, 2.0);
                double powHeight = Math.pow(templateBounds.height() / 2.0f, 2.0);
                this.halfDiagonal = (float) Math.sqrt(powWidth + powHeight);
                this.initialDistanceOffset = distanceTouch - this.halfDiagonal;
                this.startAngle = Math.atan2(dy, x3);
                return flag;
            } else {
                if (view.getClickableRegion().contains(x2, y2)) {
                    // Drag start: records the top-left corner and marks the element pressed. The
                    // down must reach gestureDetector so that it can later report scroll and tap.
                    this.touchMode = TOUCH_TRANS;
                    this.startX = currentBounds.left;
                    this.startY = currentBounds.top;
                    this.downX = event.getX();
                    event.getY();
                    TextAreaSelectionView.updateElementPressed(view, true);
                    return gd.onTouchEvent(event);
                } else {
                    // Touches outside the element return false, so the view does not claim the
                    // gesture.
                    this.touchMode = TOUCH_NONE;
                    return false;
                }
            }
        } else if (actionMasked == 1) {
            // ACTION_UP finishes whichever mode the down chose.
            float x = event.getX();
            float y = event.getY();
            int tMode = this.touchMode;
            // After a pinch or an ignored touch, the lift only clears both handle states and
            // commits the rotation.
            if (tMode == TOUCH_NONE) {
                if (handleDrawable != null)
                    handleDrawable.setState(new int[]{});

                if (pressedDrawable != null)
                    pressedDrawable.setState(new int[]{});

                view.commitRotation();
                return false;
            } else if (tMode == TOUCH_DELETE) {
                if (handleDrawable != null)
                    handleDrawable.setState(new int[]{});

                // Removal is posted only when the finger lifts while still on the handle, because
                // a move off it has already reset the mode to TOUCH_NONE.
                EventBus defaultEventBus = EventBus.getDefault();
                TextArea textArea = view.textArea;
                RemoveTextAreaEvent e1 = new RemoveTextAreaEvent();
                e1.textArea = textArea;
                defaultEventBus.post(e1);
            } else if (tMode == TOUCH_ROTATE) {
                if (pressedDrawable != null)
                    pressedDrawable.setState(new int[]{});

                if (handleDrawable != null)
                    handleDrawable.setState(new int[]{});

                // Final rotate step: it uses the same formula as ACTION_MOVE, but the values go to
                // applyScaleRotation, and the angle is only the turn since the last move. The
                // distance is clamped at zero, so the factor is never negative.
                double powX = Math.pow(x - this.pivotX, 2.0);
                double powY = Math.pow(y - this.pivotY, 2.0);
                float distanceTouch = (float) Math.sqrt(powX + powY) - this.initialDistanceOffset;
                if (distanceTouch < 0.0f)
                    distanceTouch = 0.0f;

                double atan2 = Math.atan2(y - this.pivotY, x - this.pivotX);
                double degAngle = Math.toDegrees(this.startAngle - atan2);
                view.applyScaleRotation(distanceTouch / this.halfDiagonal, (float) degAngle);
            } else if (tMode == TOUCH_TRANS) {
                // Drag end returns before the reset below, so touchMode stays TOUCH_TRANS until
                // the next down chooses again.
                TextAreaSelectionView.updateElementPressed(view, false);
                return gd.onTouchEvent(event);
            }
            this.touchMode = TOUCH_NONE;
            return flag;
        }

        // ACTION_MOVE; any other action, such as a cancel, returns false and leaves touchMode as
        // it was.
        if (actionMasked == 2) {
            float x = event.getX();
            float y = event.getY();
            int tMode = this.touchMode;
            if (tMode == TOUCH_NONE)
                return false;
            else if (tMode == TOUCH_DELETE) {
                // Sliding off the delete handle cancels the delete and releases the gesture.
                if (!handleRect.contains((int) x, (int) y)) {
                    if (handleDrawable != null)
                        handleDrawable.setState(new int[]{});
                    view.invalidate();
                    this.touchMode = TOUCH_NONE;
                    return false;
                }
            } else if (tMode == TOUCH_ROTATE) {
                // The scale factor is absolute, measured from the grab, while the angle is
                // relative to the previous move. Example: halfDiagonal 100, offset 10 and the
                // finger at 160 give 1.5.
                double powX = Math.pow(x - this.pivotX, 2.0);
                double powY = Math.pow(y - this.pivotY, 2.0);
                float distanceTouch = (float) Math.sqrt(powX + powY) - this.initialDistanceOffset;
                if (distanceTouch < 0.0f)
                    distanceTouch = 0;

                double atan2 = Math.atan2(y - this.pivotY, x - this.pivotX);
                double degAngle = Math.toDegrees(this.startAngle - atan2);
                view.computeScale(distanceTouch / this.halfDiagonal, (float) degAngle);
                this.startAngle = atan2;
                return flag;
            } else if (tMode == TOUCH_TRANS) {
                return gd.onTouchEvent(event);
            }
            return flag;
        } else {
            return false;
        }
    }
}
