/*
 * Draws a vertical strip of section labels, one equal-height slot per entry in sections, between
 * the top and bottom padding. A touch's Y position is mapped back to a slot index and passed to
 * the listener. The active index uses activePaint, labels contained in enableSections use
 * enabledPaint, and the rest use disabledPaint. Touching does not change the active index here; a
 * caller passes it back through setActiveSectionIndex.
 */
package jp.veltevo.nengacore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import unnamed.IndexSelectListener;
import jp.veltevo.nengacore.R;

public class ListIndexView extends View {
    public Paint enabledPaint, activePaint, disabledPaint;
    public IndexSelectListener indexSelectListener;
    /**
     * -1 means no label is drawn as active.
     */
    public int activeSectionIndex = -1;
    /**
     * Each section object is tested with contains. A null list makes every non-active label use
     * the disabled paint.
     */
    public List enableSections;
    public int paddingTop, paddingBottom;
    public Object[] sections;

    public ListIndexView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Without attributes, the constructor returns before the padding and paints are set.
        if (attrs == null) {
            return;
        }

        TypedArray tas = context.obtainStyledAttributes(attrs, R.styleable.ListIndexView, 0, 0);
        paddingTop = tas.getDimensionPixelSize(3, 0);
        paddingBottom =
                tas.getDimensionPixelSize(2, 0);

        // The default text size is 14 dp converted to pixels.
        float textSize = tas.getDimension(5,
                14.0f * getResources().getDisplayMetrics().density);
        final int enabledTextColor = tas.getColor(4,
                Color.BLACK);
        final int activeTextColor = tas.getColor(
                0,
                Color.BLACK);
        final int disabledTextColor = tas.getColor(
                1,
                Color.BLACK);

        enabledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        enabledPaint.setTextSize(textSize);
        enabledPaint.setColor(enabledTextColor);
        enabledPaint.setTextAlign(Paint.Align.CENTER);

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setTextSize(textSize);
        activePaint.setColor(activeTextColor);
        activePaint.setTextAlign(Paint.Align.CENTER);

        disabledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        disabledPaint.setTextSize(textSize);
        disabledPaint.setColor(disabledTextColor);
        disabledPaint.setTextAlign(Paint.Align.CENTER);

        tas.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sections == null) return;

        final int height = getHeight();
        final int width = getWidth();
        // For example, a height of 560 with 20 px top and bottom padding and 26 sections gives
        // slots of 20 px.
        final float sectionHeight = (height - (paddingBottom + paddingTop)) / (float) sections.length;
        final Paint paint = enabledPaint;
        final Paint.FontMetrics fm = paint.getFontMetrics();

        float top = paddingTop;
        for (int i = 0; i < sections.length; i++) {
            // Centres the text vertically in its slot. Ascent is negative, so subtracting the mean
            // of ascent and descent moves the baseline below the slot's midpoint.
            float y = top + sectionHeight / 2.0f - (fm.ascent + fm.descent) / 2.0f;
            canvas.drawText(sections[i].toString(), width / 2.0f, y,
                    (i == activeSectionIndex) ? activePaint : (
                            (enableSections != null && enableSections.contains(sections[i])) ?
                            enabledPaint : disabledPaint));
            top += sectionHeight;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        // Only up and move events select, so dragging along the strip reports each slot it passes,
        // and a down event alone selects nothing.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
            if (indexSelectListener != null) {
                final float topMargin = event.getY(0) - paddingTop;
                final int height = getHeight();
                final float sectionHeight =
                        ((float) (height - (paddingBottom + paddingTop))) / sections.length;
                // The cast truncates toward zero. With paddingTop 20 and 20 px slots, Y 75 gives
                // 55 / 20 = 2.75, so index 2. Y 15 gives -0.25, which truncates to 0, so a touch
                // just above the padding still selects the first slot.
                int activeIndex = (int) (topMargin / sectionHeight);
                if (activeIndex < 0 || activeIndex >= sections.length) {
                    activeIndex = -1;
                }
                if (activeIndex != -1) {
                    indexSelectListener.onIndexSelected(activeIndex);
                }
            }
        }

        // Always consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void setActiveSectionIndex(int position) {
        // Redraws only when the index actually changes.
        if (activeSectionIndex != position) {
            activeSectionIndex = position;
            invalidate();
        }
    }

    public void setEnableSections(List<Object> enableSections) {
        this.enableSections = enableSections;
        invalidate();
    }

    public void setOnIndexSelectListener(IndexSelectListener listener) {
        indexSelectListener = listener;
    }

    public void setSections(Object[] sections) {
        this.sections = sections;
        invalidate();
    }
}
