/*
 * Draws a debug line over a RecyclerView driven by a CarouselLayoutManager, once per entry in
 * guides. Each pass resets the shared paint's width from a dimension resource and its color from a
 * blend of two colors. It then draws a vertical line at x 0 or a horizontal line at y 0, depending
 * on E0(). The end points come from the manager's q bounds, whose orientation decides whether
 * padding is applied.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DebugGuideDecoration extends DecorationBase {
    /**
     * Shared by every line; onDraw overwrites its width and color, so the constructor's values
     * last only until the first draw.
     */
    public final Paint guidePaint;
    public final List<GuideLine> guides;

    public DebugGuideDecoration() {
        this.guidePaint = new Paint();
        this.guides = Collections.unmodifiableList(new ArrayList<>());
        this.guidePaint.setStrokeWidth(5.0f);
        this.guidePaint.setColor(Color.MAGENTA);
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent) {
        this.guidePaint.setStrokeWidth(parent.getResources().getDimension(2131165467));

        for (GuideLine guide : this.guides) {
            // fails fast on a null entry
            guide.getClass();
            // loads the shared color helper
            ThreadLocal colorCache = ColorUtil.tempValues;
            float ratio = 0.0F;
            // With ratio 0, inverseRatio is 1, so each channel equals the MAGENTA channel and the
            // other color adds nothing; red, for example, comes out as 255.
            float inverseRatio = 1.0F - ratio;
            int alpha = (int) (Color.alpha(-16776961) * ratio + Color.alpha(Color.MAGENTA) * inverseRatio);
            int red = (int) (Color.red(-16776961) * ratio + Color.red(Color.MAGENTA) * inverseRatio);
            int green = (int) (Color.green(-16776961) * ratio + Color.green(Color.MAGENTA) * inverseRatio);
            int blue = (int) (Color.blue(-16776961) * ratio + Color.blue(Color.MAGENTA) * inverseRatio);
            this.guidePaint.setColor(Color.argb(alpha, red, green, blue));
            // Assumes the parent's layout manager is a CarouselLayoutManager; any other manager
            // throws ClassCastException here.
            if (((CarouselLayoutManager)parent.getLayoutManager()).E0()) {
                OrientationBounds startBounds = ((CarouselLayoutManager)parent.getLayoutManager()).q;
                // Vertical line: top and bottom padding apply only when orientation is nonzero;
                // with orientation 0 it spans from 0 to the full height.
                int startY = 0;
                if (startBounds.orientation != 0) {
                    startY = startBounds.layoutManager.getPaddingTop();
                }
                OrientationBounds stopBounds = ((CarouselLayoutManager)parent.getLayoutManager()).q;
                int stopY;
                if (stopBounds.orientation == 0) {
                    stopY = stopBounds.layoutManager.height;
                } else {
                    LayoutManagerBase manager = stopBounds.layoutManager;
                    stopY = manager.height - manager.getPaddingBottom();
                }
                canvas.drawLine(0.0F, startY, 0.0F, stopY, this.guidePaint);
            } else {
                OrientationBounds startBounds = ((CarouselLayoutManager)parent.getLayoutManager()).q;
                // Horizontal line: the padding rule is reversed, applying left and right padding
                // only when orientation is 0, otherwise spanning from 0 to the full width.
                int startX = 0;
                if (startBounds.orientation == 0) {
                    startX = startBounds.layoutManager.getPaddingLeft();
                }
                OrientationBounds stopBounds = ((CarouselLayoutManager)parent.getLayoutManager()).q;
                int stopX;
                if (stopBounds.orientation == 0) {
                    LayoutManagerBase manager = stopBounds.layoutManager;
                    stopX = manager.width - manager.getPaddingRight();
                } else {
                    stopX = stopBounds.layoutManager.width;
                }
                canvas.drawLine(startX, 0.0F, stopX, 0.0F, this.guidePaint);
            }
        }

    }
}
