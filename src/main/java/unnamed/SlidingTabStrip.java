/*
 * Draws the tab indicator from the pager's scroll position. onViewPagerPageChanged stores the page
 * and the fraction, then invalidates. onDraw places a bar under the selected child, moved part of
 * the way towards the next child. The bar is coloured by the custom colorizer if one is set, else
 * by the default one. Then a thin full-width border is drawn along the bottom.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside a SlidingTabLayout. Draws a thin border along its bottom and, under the
 * selected tab, an indicator that slides (and blends its colour) towards the next tab while the
 * pager is dragged.
 */
public final class SlidingTabStrip extends LinearLayout {
    /**
     * Thicknesses are given in dips and turned into pixels once, in the constructor.
     */
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;
    private static final int DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 4;
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;

    public TabColorizer customTabColorizer;
    public final SimpleTabColorizer defaultTabColorizer = new SimpleTabColorizer();

    public final int bottomBorderThickness;
    public final Paint bottomBorderPaint = new Paint();
    public final int selectedIndicatorThickness;
    public final Paint selectedIndicatorPaint = new Paint();
    public int selectedPosition;
    public float selectionOffset;

    /** The indicator colours set through SlidingTabLayout.setSelectedIndicatorColors. */
    public static final class SimpleTabColorizer implements TabColorizer {
        /**
         * The colour index is position modulo the array length, so colours repeat; with the single
         * default colour, every tab gets it.
         */
        public int[] indicatorColors = {DEFAULT_SELECTED_INDICATOR_COLOR};

        @Override
        public int getIndicatorColor(int position) {
            return indicatorColors[position % indicatorColors.length];
        }
    }

    public SlidingTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw by default, so without this call neither the indicator nor the
        // border would be drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // The cast truncates: at density 2.75, 2 dips give 5 px and 4 dips give 11 px.
        bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        bottomBorderPaint.setColor(Color.argb(DEFAULT_BOTTOM_BORDER_COLOR_ALPHA, 0, 0, 0));
        selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
    }

    /** Moves the indicator to position, offset (0..1) of the way towards the next tab. */
    public void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        // invalidate schedules onDraw, which reads the two values just stored.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int height = getHeight();
        int childCount = getChildCount();
        TabColorizer colorizer = customTabColorizer != null ? customTabColorizer : defaultTabColorizer;
        // No indicator is drawn when there are no tabs or the stored position is past the last
        // tab; the border is drawn anyway.
        if (childCount > 0 && selectedPosition < childCount) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = colorizer.getIndicatorColor(selectedPosition);
            // The indicator is moved only while the pager is between pages and a next tab exists.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                int nextColor = colorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // At offset 1 the result is nextColor and at 0 the current colour; the
                    // comparison skips blending when both tabs share a colour.
                    color = blendColors(nextColor, color, selectionOffset);
                }
                View nextTitle = getChildAt(selectedPosition + 1);
                // Each edge is interpolated linearly: with left 0, next left 100 and offset 0.25,
                // left becomes 25.
                left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
            }
            selectedIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
        }
        // The border is drawn after the indicator, so where they overlap at the bottom the border
        // covers the bar.
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
    }

    /** ratio 1 gives color1, ratio 0 gives color2. */
    private static int blendColors(int color1, int color2, float ratio) {
        float inverse = 1f - ratio;
        float r = Color.red(color1) * ratio + Color.red(color2) * inverse;
        float g = Color.green(color1) * ratio + Color.green(color2) * inverse;
        float b = Color.blue(color1) * ratio + Color.blue(color2) * inverse;
        // Alpha is dropped and the result is opaque. At ratio 0.5, red channels of 255 and 0 give
        // 127.
        return Color.rgb((int) r, (int) g, (int) b);
    }
}
