package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * One-finger drag of a MaskedImageView: moves the view's user transform with the finger. A
 * second finger ends the drag (pinch and rotate take over) until all fingers are lifted.
 */
public final class DragDetector {
    public final MaskedImageView view;
    public boolean dragging;
    public float lastX;
    public float lastY;

    public DragDetector(Context context, MaskedImageView view) {
        this.view = view;
    }

    public void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && event.getPointerCount() == 1) {
                    float x = event.getX();
                    float y = event.getY();
                    view.userMatrix.postTranslate(x - lastX, y - lastY);
                    view.setImageMatrix(view.getDrawMatrix());
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
    }
}
