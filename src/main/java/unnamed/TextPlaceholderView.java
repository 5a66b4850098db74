/*
 * A FrameLayout showing one text placeholder of a template, sizing itself and its children by
 * scaling the placeholder's size from template units to the content size it is given. Measuring
 * uses the scaled size only once template, placeholder and a non-zero content size are all set;
 * until then it measures as a plain FrameLayout. The select_icon child gets its click handler and
 * visibility from whether a click listener is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import jp.veltevo.nengacore.model.Template;
import jp.veltevo.nengacore.model.TextPlaceholder;

public final class TextPlaceholderView extends FrameLayout implements ActualRectProvider, ElementHost {
    public int contentWidth;
    public int contentHeight;
    /**
     * When true, the next onResume hides the view and schedules it to reappear, then clears the
     * flag so this happens once.
     */
    public boolean pendingShow;
    public TextPlaceholderClickListener clickListener;
    public TextPlaceholder textPlaceholder;
    public Template template;

    public TextPlaceholderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextPlaceholder getTextPlaceholder() {
        return this.textPlaceholder;
    }

    public void setTextPlaceholder(TextPlaceholder textPlaceholder) {
        this.textPlaceholder = textPlaceholder;
        invalidate();
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    /**
     * Swaps the select_icon click handler, passing 1 where onAttachedToWindow passes 0, and leaves
     * the icon's visibility unchanged.
     */
    public void setOnTextPlaceholderClickListener(TextPlaceholderClickListener listener) {
        this.clickListener = listener;
        View selectIcon = this.findViewById(R.id.select_icon);
        if (selectIcon != null) {
            if (this.clickListener != null) {
                selectIcon.setOnClickListener(new PlaceholderClickListener(this, 1));
            } else {
                selectIcon.setOnClickListener(null);
            }
        }
    }

    /**
     * Placeholder bounds in template coordinates from its centre and half sizes; integer halving
     * drops a pixel on odd sizes, e.g. centre (100, 50), width 41, height 20 gives (80, 40, 120,
     * 60). Null until a placeholder is set.
     */
    @Override
    public Rect getActualRect() {
        if (this.textPlaceholder == null) {
            return null;
        } else {
            int left = this.textPlaceholder.getCenterX();
            int top = this.textPlaceholder.getCenterY();
            int halfWidth = this.textPlaceholder.getWidth() / 2;
            int halfHeight = this.textPlaceholder.getHeight() / 2;
            return new Rect(left - halfWidth, top - halfHeight, left + halfWidth, top + halfHeight);
        }
    }

    @Override
    public LayoutMargin getLayoutMargin() {
        return new LayoutMargin();
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onResume() {
        if (this.pendingShow) {
            this.setVisibility(View.INVISIBLE);
            this.pendingShow = false;
            // DelayedShow runs 500 ms later on a Handler bound to the calling thread's looper.
            new Handler().postDelayed(new DelayedShow(this, 1), 500L);
        }

    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public void setTemplateLayoutRect(Rect template) {
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requires select_icon in the layout; with no listener the icon is GONE and takes no
        // space.
        View selectIcon = this.findViewById(R.id.select_icon);
        if (this.clickListener != null) {
            selectIcon.setOnClickListener(new PlaceholderClickListener(this, 0));
            selectIcon.setVisibility(View.VISIBLE);
        } else {
            selectIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Must receive non-zero sizes before onMeasure switches to the scaled size.
     */
    @Override
    public final void setContentSize(int width, int height) {
        this.contentWidth = width;
        this.contentHeight = height;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.template != null && this.textPlaceholder != null && this.contentWidth != 0 && this.contentHeight != 0) {
            // Scales by the template ratio, e.g. placeholder width 200 on a 1000-wide template
            // with contentWidth 500 gives 100; the int cast truncates toward zero.
            int newWidth = (int)((float)this.textPlaceholder.getWidth() / this.template.getWidth() * (float)this.contentWidth);
            int newHeight = (int)((float)this.textPlaceholder.getHeight() / this.template.getHeight() * (float)this.contentHeight);

            int i;
            // Every child is forced to exactly the scaled size, so no child can be larger or
            // smaller than the placeholder.
            for(i = 0; i < this.getChildCount(); ++i) {
                View child = this.getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
            }

            this.setMeasuredDimension(newWidth, newHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
