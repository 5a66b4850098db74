package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger gesture on a canvas element: the distance between the first two pointers (span) and
 * how far the line through them turned since the last event (rotation, in degrees; negative when
 * the fingers turn clockwise on screen). The listener hears the start (addListener), each move
 * (notifyListener) and the end (removeListener) of the gesture.
 */
public final class ScaleDetector {
    public final Context context;
    public final ListenerRegistry2 listener;
    public boolean inProgress = false;
    public float span;
    public float rotation;
    public double lastAngle;

    public ScaleDetector(Context context, ListenerRegistry2 listener) {
        this.context = context;
        this.listener = listener;
    }

    public float getSpan() {
        return span;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!inProgress && event.getPointerCount() >= 2) {
                    inProgress = true;
                    span = span(event);
                    lastAngle = angle(event);
                    rotation = 0f;
                    listener.addListener(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    double angle = angle(event);
                    double delta = Math.toDegrees(lastAngle - angle);
                    // A turn across the -180/180 seam is the short way round.
                    if (delta > 180.0) {
                        delta -= 360.0;
                    } else if (delta < -180.0) {
                        delta += 360.0;
                    }
                    rotation = (float) delta;
                    lastAngle = angle;
                    span = span(event);
                    listener.notifyListener(this);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    if (event.getPointerCount() >= 2) {
                        span = span(event);
                    }
                    rotation = 0f;
                    listener.removeListener(this);
                }
                return true;
            default:
                return false;
        }
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static double angle(MotionEvent event) {
        return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }
}
