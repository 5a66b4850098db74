/*
 * Loads the slot's photo in two steps. setEmbedImage only stores a pending image; loadImage then
 * moves it into image and decodes its adjusted bitmap on attach, start or resume. onStop recycles
 * that bitmap, so the next loadImage decodes it again. The view's size is the template rectangle
 * scaled by the content size given through setContentSize, and press feedback is an alpha change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.veltevo.nengacore.model.EmbedImage;
import jp.veltevo.nengacore.model.ImagePlaceholder;
import jp.veltevo.nengacore.model.Template;

/**
 * A photo slot of the template in DocumentLayout. It is laid out over the slot's rectangle and
 * shows the adjusted photo placed in it (contentView). While clickable, a tap on it is posted as a
 * ClickEvent, so the photo scene can offer to choose or edit the photo.
 */
public final class ImagePlaceholderView extends FrameLayout implements ActualRectProvider, ElementHost, ClickableObject {
    /**
     * The image now shown; only loadImage replaces it, by taking pendingImage.
     */
    public EmbedImage image;
    /**
     * Set by setEmbedImage and reset to null by the next loadImage.
     */
    public EmbedImage pendingImage;
    /**
     * True only while bitmap holds a decoded result of image; cleared when a new image arrives and
     * in onStop.
     */
    public boolean imageLoaded;
    public int contentWidth;
    public int contentHeight;
    public View contentView;
    public Template template;
    public ImagePlaceholder imagePlaceholder;
    public boolean elementClickable;
    public Bitmap bitmap;

    public ImagePlaceholderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public void setImagePlaceholder(ImagePlaceholder imagePlaceholder) {
        this.imagePlaceholder = imagePlaceholder;
    }

    public ImagePlaceholder getImagePlaceholder() {
        return imagePlaceholder;
    }

    /**
     * The photo is shown once the view is started; before that it waits as the pending image.
     */
    public void setEmbedImage(EmbedImage image) {
        this.pendingImage = image;
        if (isAttachedToWindow()) {
            loadImage();
        }
    }

    public void setElementClickable(boolean clickable) {
        this.elementClickable = clickable;
    }

    /**
     * Takes any pending image first and marks it not loaded. Returns early when there is no image,
     * or when its bitmap is loaded and not recycled; otherwise it decodes again. A null decode
     * leaves imageLoaded false, so every later call retries.
     */
    public final void loadImage() {
        if (pendingImage != null) {
            image = pendingImage;
            pendingImage = null;
            imageLoaded = false;
        }
        if (image == null || (imageLoaded && bitmap != null && !bitmap.isRecycled())) {
            return;
        }
        bitmap = image.getAdjustedImageBitmap();
        imageLoaded = bitmap != null;
        if (contentView instanceof ImageView) {
            ((ImageView) contentView).setImageBitmap(bitmap);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadImage();
    }

    /**
     * The slot rectangle in template coordinates. For example, left 10, top 20, width 100 and
     * height 50 give Rect(10, 20, 110, 70); null before a placeholder is set.
     */
    @Override
    public Rect getActualRect() {
        if (imagePlaceholder == null) {
            return null;
        }
        return new Rect(imagePlaceholder.getLeft(), imagePlaceholder.getTop(),
                imagePlaceholder.getLeft() + imagePlaceholder.getWidth(),
                imagePlaceholder.getTop() + imagePlaceholder.getHeight());
    }

    @Override
    public LayoutMargin getLayoutMargin() {
        return new LayoutMargin();
    }

    @Override
    public void setTemplateLayoutRect(Rect rect) {
    }

    @Override
    public void setContentSize(int width, int height) {
        this.contentWidth = width;
        this.contentHeight = height;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The slot's template size scaled to the drawn template, like TextPlaceholderView.
        if (template != null && imagePlaceholder != null && contentWidth != 0 && contentHeight != 0) {
            // Example: a slot 300 wide in a template 1000 wide, drawn 500 wide, gives
            // (300/1000)*500 = 150 px. The float cast keeps the ratio from truncating to 0 before
            // scaling.
            int width = (int) ((float) imagePlaceholder.getWidth() / template.getWidth() * contentWidth);
            int height = (int) ((float) imagePlaceholder.getHeight() / template.getHeight() * contentHeight);
            // Each child is forced to exactly the slot size, so the content fills the slot.
            for (int i = 0; i < getChildCount(); ++i) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        } else {
            // Without a template, a placeholder, or a nonzero content size, plain FrameLayout
            // measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean isInteractive() {
        return elementClickable;
    }

    @Override
    public void setPressState(boolean pressed) {
        setAlpha(pressed ? 0.6f : 1.0f);
    }

    /**
     * In the coordinates of DocumentLayout, where the touch handler hit-tests.
     */
    @Override
    public Region getClickableRegion() {
        return new Region(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public void onStart() {
        loadImage();
    }

    @Override
    public void onResume() {
        loadImage();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        // Detaches the bitmap from the ImageView before recycling it, so the view never draws a
        // recycled bitmap. Resetting imageLoaded makes onStart or onResume decode it again.
        if (contentView instanceof ImageView) {
            ((ImageView) contentView).setImageBitmap(null);
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        imageLoaded = false;
    }
}
