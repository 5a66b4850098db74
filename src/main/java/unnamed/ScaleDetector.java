package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger pinch and rotate detector. The listener hears the gesture begin (addListener), each
 * step (notifyListener) and its end (removeListener). getRotation is the turn of the line through
 * the two fingers since the previous step, in degrees, positive counter-clockwise on screen;
 * getSpan the fingers' distance now, getScaleSpan their distance at the last step.
 */
public final class ScaleDetector {
    public final ListenerRegistry2 listener;
    public boolean inProgress;
    public float previousAngle;
    public float rotation;
    public float span;
    public float scaleSpan;

    public ScaleDetector(Context context, ListenerRegistry2 listener) {
        this.listener = listener;
    }

    public float getRotation() {
        return rotation;
    }

    public float getSpan() {
        return span;
    }

    public float getScaleSpan() {
        return scaleSpan;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!inProgress && event.getPointerCount() >= 2) {
                    inProgress = true;
                    previousAngle = angle(event);
                    rotation = 0f;
                    span = scaleSpan = distance(event);
                    listener.addListener(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    step(event);
                    scaleSpan = span;
                    listener.notifyListener(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    if (event.getPointerCount() >= 2) {
                        step(event);
                    } else {
                        rotation = 0f;
                    }
                    inProgress = false;
                    listener.removeListener(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void step(MotionEvent event) {
        float angle = angle(event);
        float delta = previousAngle - angle;
        // The shorter way round: a turn across the ±180° seam stays small.
        if (delta > 180f) {
            delta -= 360f;
        } else if (delta < -180f) {
            delta += 360f;
        }
        rotation = delta;
        previousAngle = angle;
        span = distance(event);
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }
}
