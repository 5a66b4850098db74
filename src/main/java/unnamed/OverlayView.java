package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the design in DocumentLayout: the band along the edges of the card (a stroke as wide
 * as DocumentLayout sets from the content size), in the document style's overlay colour. Without
 * a paint it draws nothing.
 */
public final class OverlayView extends View {
    public int contentWidth;
    public int contentHeight;
    public Paint paint;

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(contentWidth, contentHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null || contentWidth == 0 || contentHeight == 0) {
            return;
        }
        float inset = paint.getStrokeWidth() / 2f;
        canvas.drawRect(inset, inset, contentWidth - inset, contentHeight - inset, paint);
    }
}
