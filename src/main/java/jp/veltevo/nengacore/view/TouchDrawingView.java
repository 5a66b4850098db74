/*
 * Records finger strokes as Paths and draws them in white with round ends. A stroke grows in
 * currentPath while the finger moves and is pushed onto pathStack when it ends. onDraw paints
 * every committed path and then the one in progress with the single shared Paint, so a new stroke
 * width applies to all of them at the next draw. Each handled touch empties undoStack, and each
 * commit enables the listener's confirm button only while pathStack holds a path. Touch is ignored
 * until setEnableTouchDrawing(true).
 */
package jp.veltevo.nengacore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import unnamed.OnBackStackChangeListener;
import unnamed.ActivityListener;

public final class TouchDrawingView extends View {
    // a tap without movement is nudged so that a dot gets drawn
    private static final float END_POINT_ADJUST_PIXEL = 1;

    public final Paint paint = new Paint();
    public Path currentPath;
    public float strokeWidth;

    public float downX;
    public float downY;
    public boolean moved;

    public final ArrayList pathStack = new ArrayList();
    public final ArrayList undoStack = new ArrayList();
    public boolean touchDrawingEnabled;
    public OnBackStackChangeListener backStackListener;
    public PointF aspectRatio;

    public TouchDrawingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Ten density-independent pixels, e.g. 20 px at density 2.0.
        strokeWidth = getResources().getDisplayMetrics().density * 10;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void commitCurrentPath() {
        // A path holding only a moveTo counts as empty and is not pushed, so a bare touch point
        // never becomes a stroke.
        if ((currentPath != null) && (!currentPath.isEmpty())) {
            pathStack.add(currentPath);
            currentPath = null;
        }
        updateUndoButtonState();
    }

    public void updateUndoButtonState() {
        if (backStackListener != null) {
            undoStack.size();
            ((ActivityListener) backStackListener).activity.mConfirmButton.setEnabled(pathStack.size() > 0 ? true : false);
        }
    }

    /** Drops every stroke, committed or in progress. */
    public void clear() {
        pathStack.clear();
        undoStack.clear();
        currentPath = null;
        updateUndoButtonState();
        invalidate();
    }

    public ArrayList<Path> getPathStack() {
        return (ArrayList<Path>) pathStack;
    }

    public Path getCurrentPath() {
        return currentPath;
    }

    public Paint getPaint() {
        return paint;
    }

    /** Keeps the view at width:height (see onMeasure). */
    public void setAspectRatio(int width, int height) {
        aspectRatio = new PointF(width, height);
        // Re-runs onMeasure so the new ratio takes effect.
        requestLayout();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < pathStack.size(); i++) {
            canvas.drawPath((Path) pathStack.get(i), paint);
        }

        if (currentPath != null) {
            canvas.drawPath(currentPath, paint);
        }
    }

    @Override
    public void onMeasure(int w, int h) {
        if (aspectRatio == null) {
            super.onMeasure(w, h);
        } else {
            // Only the sizes of the specs are used; their modes are not consulted.
            int width = MeasureSpec.getSize(w);
            int height = MeasureSpec.getSize(h);
            float aspectRatioOfView = (float) width / (float) height;
            float aspectRatioOfArc = aspectRatio.x / aspectRatio.y;
            int i = width;
            int j = height;
            // Fits the ratio inside the given size: with 1000x500 and 4:3, 2.0 >= 1.33, so width
            // becomes round(4*500/3)=667 and height stays 500; with 400x600 the view is narrower,
            // so height becomes round(400*3/4)=300 and width stays 400.
            if (aspectRatioOfView >= aspectRatioOfArc) {
                i = Math.round(aspectRatio.x * (float) height / aspectRatio.y);
                j = height;
            } else {
                j = Math.round((float) width * aspectRatio.y / aspectRatio.x);
                i = width;
            }
            setMeasuredDimension(i, j);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable in) {
        super.onRestoreInstanceState(in);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchDrawingEnabled) {
            // Returning false leaves the gesture unconsumed, so the view gets no further events of
            // it.
            return false;
        }

        float x = e.getX();
        float y = e.getY();

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a stroke whose UP never arrived before starting the new one.
                commitCurrentPath();
                currentPath = new Path();
                currentPath.moveTo(x, y);
                moved = false;
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                // Starts a stroke at the current point when no path is open, so a move never draws
                // from a stale position.
                if (currentPath == null) {
                    currentPath = new Path();
                    currentPath.moveTo(x, y);
                    moved = false;
                    downX = x;
                    downY = y;
                }
                currentPath.lineTo(x, y);
                if (!moved && (downX != x || downY != y)) {
                    moved = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                commitCurrentPath();
                break;

            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    if (!moved && (downX != x || downY != y)) {
                        moved = true;
                    }
                    // A tap that never moved gets an end point END_POINT_ADJUST_PIXEL to the
                    // right, so the round cap draws a visible dot where the finger touched.
                    if (moved) {
                        currentPath.lineTo(x, y);
                    } else {
                        currentPath.lineTo(x + END_POINT_ADJUST_PIXEL, y);
                    }
                }
                commitCurrentPath();
                break;
        }
        // New drawing drops redo history for every handled action, including actions the switch
        // does not list.
        undoStack.clear();
        invalidate();
        return true;
    }

    public void setEnableTouchDrawing(boolean b) {
        touchDrawingEnabled = b;
    }

    public void setOnBackStackChangeListener(OnBackStackChangeListener listener) {
        backStackListener = listener;
        // Brings the button in line with the current stack at once rather than at the next commit.
        updateUndoButtonState();
    }

    public void setStrokeWidth(float w) {
        strokeWidth = w;
        paint.setStrokeWidth(strokeWidth);
    }
}
