/*
 * Dims the whole view except a centred window that keeps the placeholder's aspect ratio, and draws
 * a mask bitmap from the template inside that window. onMeasure and setImagePlaceholder recompute
 * the window (maskRect) and the full view bounds (clipRect), then rebuild the bitmap. setTemplate
 * only rebuilds the bitmap. Nothing is drawn until a placeholder and a measure with nonzero width
 * have produced both rectangles. The bitmap is recycled when the view is detached.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import jp.veltevo.nengacore.model.ImagePlaceholder;
import jp.veltevo.nengacore.model.Template;

public final class MaskOverlayView extends View {
    public final Paint dimPaint;
    public final Paint maskPaint;
    public final int overlayColor;
    public ImagePlaceholder placeholder;
    public Template template;
    public Bitmap maskBitmap;
    public Rect clipRect = null;
    public RectF maskRect = null;

    public MaskOverlayView(Context context) {
        super(context, null, 0);
        // The overlay colour comes from the styled attributes, with the stamp_overlay_default
        // colour resource as the fallback.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, R.styleable.MaskOverlayView, R.attr.mskOverlayViewStyle, 0);
        this.overlayColor = obtainStyledAttributes.getColor(0, getResources().getColor(R.color.stamp_overlay_default));
        obtainStyledAttributes.recycle();
        this.dimPaint = new Paint();
        this.dimPaint.setColor(this.overlayColor);
        this.maskPaint = new Paint();
        // maskPaint keeps only the overlay's alpha, so the bitmap is drawn as translucent as the
        // dimmed bands.
        this.maskPaint.setAlpha(Color.alpha(this.overlayColor));
    }

    public final void updateMaskRect() {
        if (this.placeholder != null) {
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();
            // With zero measured width nothing is updated, and any earlier rectangles remain in
            // use.
            if (measuredWidth != 0) {
                float maxWidth = ((float) measuredWidth) * 0.7f;
                float maxHeight = ((float) measuredHeight) * 0.7f;
                float width = (float) this.placeholder.getWidth();
                float height = (float) this.placeholder.getHeight();
                float areaRatio = maxWidth / maxHeight;
                float placeholderRatio = width / height;
                int maskWidth = (int) maxWidth;
                int maskHeight = (int) maxHeight;
                // When the area is relatively narrower than the placeholder, width is the limit
                // and height scales. A 1000x2000 view gives a 700x1400 area (ratio 0.5). A 300x200
                // placeholder (ratio 1.5) then gets a 700x466 window at left 150, top 767.
                if (areaRatio < placeholderRatio) {
                    maskHeight = (int) ((height * maxWidth) / width);
                } else {
                    maskWidth = (int) ((width * maxHeight) / height);
                }
                int left = (measuredWidth - maskWidth) / 2;
                int top = (measuredHeight - maskHeight) / 2;
                this.maskRect = new RectF((float) left, (float) top, (float) (left + maskWidth), (float) (top + maskHeight));
                // Covers the whole view; onDraw uses its right and bottom as the outer edges of
                // the dim bands.
                this.clipRect = new Rect(0, 0, measuredWidth, measuredHeight);
            }
        }
    }

    public final void regenerateMask() {
        // The template receives the placeholder's own bounds, the window truncated to integers,
        // and the overlay colour with its alpha dropped.
        if (!(this.template == null || this.placeholder == null || this.maskRect == null)) {
            Rect rect = new Rect(this.placeholder.getLeft(), this.placeholder.getTop(), this.placeholder.getLeft() + this.placeholder.getWidth(), this.placeholder.getTop() + this.placeholder.getHeight());
            int color = this.overlayColor;
            this.maskBitmap = this.template.getTemplateImageForMask(getResources(), rect, new Rect((int) this.maskRect.left, (int) this.maskRect.top, (int) this.maskRect.right, (int) this.maskRect.bottom), Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    public RectF getMaskRect() {
        return this.maskRect;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the pixel memory. Clearing the field makes onDraw skip the bitmap until
        // regenerateMask runs again.
        if (this.maskBitmap != null) {
            this.maskBitmap.recycle();
            this.maskBitmap = null;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.clipRect != null && this.maskRect != null) {
            // Four bands cover the area around the window: full-width strips above and below, plus
            // left and right strips at the window's height. The window itself stays undimmed.
            canvas.drawRect(0.0f, 0.0f, (float) this.clipRect.right, this.maskRect.top, this.dimPaint);
            canvas.drawRect(0.0f, this.maskRect.top, this.maskRect.left, this.maskRect.bottom, this.dimPaint);
            canvas.drawRect(this.maskRect.right, this.maskRect.top, (float) this.clipRect.right, this.maskRect.bottom, this.dimPaint);
            canvas.drawRect(0.0f, this.maskRect.bottom, (float) this.clipRect.right, (float) this.clipRect.bottom, this.dimPaint);
            if (this.maskBitmap != null) {
                // A null source rect draws the whole bitmap, scaled into the window.
                canvas.drawBitmap(this.maskBitmap, (Rect) null, this.maskRect, this.maskPaint);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateMaskRect();
        regenerateMask();
    }

    public void setImagePlaceholder(ImagePlaceholder imagePlaceholder) {
        this.placeholder = imagePlaceholder;
        updateMaskRect();
        regenerateMask();
    }

    public void setTemplate(Template template) {
        this.template = template;
        // The template does not affect the window's geometry, so only the bitmap is rebuilt.
        regenerateMask();
    }
}
