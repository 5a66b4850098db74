/*
 * Measures an image view to a fixed width-to-height ratio: 1181:1748, or 1748:1181 when
 * orientation is 2. The size fits whichever dimension the parent fixes. setOrientation requests a
 * new layout so the change takes effect.
 */
package jp.veltevo.nengacore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PostcardAspectRatioImageView extends ImageView {
    /**
     * Only 2 selects the wide ratio; every other value, including the default 1, selects the tall
     * one.
     */
    public int orientation = 1;

    public PostcardAspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size measured here is overwritten by setMeasuredDimension at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        final int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        final int w, h;
        if (modeWidth == MeasureSpec.EXACTLY) {
            final int suggestedHeight;
            if (orientation == 2) {
                suggestedHeight = (int) (measureWidth * 1181f / 1748f);
            } else {
                suggestedHeight = (int) (measureWidth * 1748f / 1181f);
            }

            // With an exact width of 1181 and the tall ratio, the height would be 1748. If the
            // parent caps the height at 1000, the width shrinks instead to 1000 * 1181 / 1748 =
            // 675 and the height becomes 1000.
            if (modeHeight == MeasureSpec.AT_MOST && suggestedHeight > measureHeight) {
                final int suggestedWidth;
                if (orientation == 2) {
                    suggestedWidth = (int) (measureHeight * 1748f / 1181f);
                } else {
                    suggestedWidth = (int) (measureHeight * 1181f / 1748f);
                }
                w = suggestedWidth;
                h = measureHeight;
            } else {
                w = measureWidth;
                h = suggestedHeight;
            }
        } else if (modeHeight == MeasureSpec.EXACTLY) {
            // Mirror of the width case. An exact height sets the width, and if an AT_MOST width
            // limit is exceeded, the width is fixed and the height derived instead.
            final int suggestedWidth;
            if (orientation == 2) {
                suggestedWidth = (int) (measureHeight * 1748f / 1181f);
            } else {
                suggestedWidth = (int) (measureHeight * 1181f / 1748f);
            }
            if (modeWidth == MeasureSpec.AT_MOST && suggestedWidth > measureWidth) {
                final int suggestedHeight;
                if (orientation == 2) {
                    suggestedHeight = (int) (measureWidth * 1181f / 1748f);
                } else {
                    suggestedHeight = (int) (measureWidth * 1748f / 1181f);
                }
                w = measureWidth;
                h = suggestedHeight;
            } else {
                w = suggestedWidth;
                h = measureHeight;
            }
        } else {
            // Neither side is exact, so the view fits inside the offered box. For 1000 by 1000
            // with the tall ratio, containerRatio is about 1.48, which is not below the box ratio
            // 1.0. The height is then 1000 and the width 1000 / 1.48 = 675.
            final float wf, hf;
            final float suggestedRatio =
                    (float) measureHeight / measureWidth;
            if (orientation == 2) {
                wf = 1748f;
                hf = 1181f;
            } else {
                wf = 1181f;
                hf = 1748f;
            }
            final float containerRatio = hf / wf;

            if (containerRatio < suggestedRatio) {
                w = measureWidth;
                h = (int) (w * containerRatio);
            } else {
                h = measureHeight;
                w = (int) (h /containerRatio);
            }
        }

        setMeasuredDimension(w, h);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;

        requestLayout();
    }
}
