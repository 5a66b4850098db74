/*
 * Stacks an image view and a mask overlay, both filling this frame, so the overlay drawn on top
 * frames the image beneath. Placeholders go to both children, while a template goes only to the
 * overlay. Each measure pass copies the overlay's mask rectangle into the image view so the two
 * stay aligned.
 */
package jp.veltevo.nengacore.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.veltevo.nengacore.model.ImagePlaceholder;
import jp.veltevo.nengacore.model.Template;

import unnamed.MaskedImageView;
import unnamed.MaskOverlayView;

public class AdjustImageView extends FrameLayout {
    public final MaskedImageView scaleableImageView;
    public final MaskOverlayView templateView;

    public AdjustImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scaleableImageView = new MaskedImageView(getContext());
        this.addView(scaleableImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.templateView = new MaskOverlayView(getContext());
        this.addView(templateView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
    public MaskedImageView getScaleableImageView() {
        return scaleableImageView;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure, so the children have already been measured with the new size
        // when the rectangle is taken.
        RectF maskRect = templateView.getMaskRect();
        scaleableImageView.setMaskRect(maskRect);
    }

    public void setImagePlaceholder(ImagePlaceholder imagePlaceholder) {
        templateView.setImagePlaceholder(imagePlaceholder);
        scaleableImageView.setImagePlaceholder(imagePlaceholder);
    }

    public void setTemplate(Template template) {
        templateView.setTemplate(template);
    }
}
