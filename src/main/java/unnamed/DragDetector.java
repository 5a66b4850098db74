package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * One-finger drag of the photo in MaskedImageView: each move shifts the user matrix by the
 * finger's movement. A second finger pauses the drag (pinch and turn take over), and the drag goes
 * on from wherever the remaining finger is.
 */
public final class DragDetector {
    public final Context context;
    public final MaskedImageView view;
    public float lastX;
    public float lastY;
    public boolean dragging = false;

    public DragDetector(Context context, MaskedImageView view) {
        this.context = context;
        this.view = view;
    }

    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragging = false;
                return true;
            case MotionEvent.ACTION_POINTER_UP: {
                // The finger that stays becomes the one that drags.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                dragging = event.getPointerCount() == 2;
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragging && event.getPointerCount() == 1) {
                    float x = event.getX();
                    float y = event.getY();
                    view.userMatrix.postTranslate(x - lastX, y - lastY);
                    view.setImageMatrix(view.getDrawMatrix());
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return false;
        }
    }
}
