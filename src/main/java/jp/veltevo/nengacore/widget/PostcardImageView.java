/*
 * Frames one ImageView, optionally above an indeterminate progress bar, inside a filled background
 * and a stroked border. The whole frame is sized so the area inside the border keeps a 1181:1748
 * or 1748:1181 ratio. The border width also serves as padding, so children sit inside the stroke.
 * Image rotation is applied as a matrix whenever layout runs or the image or rotation changes.
 * That matrix depends on both the laid-out width and the drawable's intrinsic size.
 */
package jp.veltevo.nengacore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import jp.veltevo.nengacore.R;

/**
 * はがきと1:1の比率を持つFrameLayout
 * 背景色やBorderの色も設定できる。内部のImageViewの回転制御つき
 */
public class PostcardImageView extends FrameLayout {
    public final Paint backgroundPaint;
    public final Paint borderPaint;
    /**
     * Only 2 selects the wide ratio; other values, including the default 1, select the tall one.
     */
    public int orientation = 1;
    /**
     * Degrees. 0 stretches the image to fill; 90 and 270 scale against the drawable's height, and
     * others against its width.
     */
    public int imageRotation = 0;
    /**
     * Child index of the image view: 0 without a progress bar and 1 with one, since the bar is
     * added first.
     */
    public int imageViewIndex = -1;
    public float borderWidth = 0.0f;

    public PostcardImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        final int defaultColor = 0x0;

        TypedArray tas = context.obtainStyledAttributes(attrs, R.styleable.PostcardImageView, 0, 0);
        orientation = tas.getInt(3, 1);

        borderWidth = tas.getDimension(2, 0f);
        final int borderColor = tas.getColor(1, defaultColor);
        final int bgColor = tas.getColor(0, defaultColor);
        boolean showProgress = tas.getBoolean(5, false);
        // Default is 32 dp in pixels, so density 2.75 gives 88 px.
        int progressSize = tas.getDimensionPixelSize(4, (int) (getResources().getDisplayMetrics().density * 32));
        tas.recycle();

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(bgColor);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);

        // Padding equals the border width, truncated to whole pixels, so the image view is laid
        // out inside the stroke.
        final int interval = (int) borderWidth;
        setPadding(interval, interval, interval, interval);

        // The bar is added before the image view, so the image view draws above it.
        if (showProgress) {
            ProgressBar progressBar =
                    new ProgressBar(context);
            LayoutParams lp =
                    new LayoutParams(progressSize, progressSize);
            lp.gravity = Gravity.CENTER;
            progressBar.setIndeterminate(true);
            addView(progressBar, lp);
        }

        final ImageView imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Recorded because the image view's position depends on whether the progress bar was
        // added.
        imageViewIndex = indexOfChild(imageView);

        // FrameLayout skips onDraw by default; this enables the background and border drawing
        // there.
        setWillNotDraw(false);
    }

    public final void applyImageRotation() {
        final ImageView imageView = (ImageView) getChildAt(imageViewIndex);
        // getChildAt returns null for an index outside the children, such as the initial -1.
        if (imageView == null) {
            // invalid state
            return;
        }

        if (imageRotation == 0) {
            // FIT_XY stretches the whole drawable to the view, so an unrotated image fills the
            // postcard area without keeping its own ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return;
        }

        final int w = imageView.getWidth();
        final int h = imageView.getHeight();
        // Width and height are 0 before the first layout; onLayout calls this again once they are
        // known.
        if (w == 0 || h == 0) {
            // invalid state
            return;
        }

        final Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            // invalid state
            return;
        }

        final int iw = drawable.getIntrinsicWidth();
        final int ih = drawable.getIntrinsicHeight();
        if (iw == 0 || ih == 0) {
            // invalid state;
            return;
        }

        final Matrix matrix = new Matrix();
        // Rotating about the origin swings the image into negative coordinates. The bounds found
        // by mapRect are shifted back to (0, 0) below.
        matrix.setRotate(imageRotation);
        final float s;
        // The scale makes the rotated image as wide as the view. For example, take a view width of
        // 600 and a 1748 by 1181 drawable at 90 degrees. The rotated width is ih, so s = 600 /
        // 1181 ≈ 0.508, and the result is about 600 by 888. The height follows from the drawable's
        // ratio and is not fitted to the view.
        if (imageRotation == 90 || imageRotation == 270) {
            s = (float) w / ih;
        } else {
            s = (float) w / iw;
        }
        matrix.postScale(s, s);
        final RectF rect = new RectF(0, 0, iw, ih);
        matrix.mapRect(rect);
        matrix.postTranslate(-rect.left, -rect.top);

        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        // The stroke is centred on the rectangle edge, so insetting by half the width keeps it
        // inside the view. A 4 px border is drawn on a rectangle inset 2 px and covers pixels 0 to
        // 4.
        final float bw = borderWidth / 2.f;
        canvas.drawRect(bw, bw, getWidth() - bw, getHeight() - bw, borderPaint);

        dispatchDraw(canvas);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs after the children are placed, so applyImageRotation sees the image view's final
        // size.
        applyImageRotation();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        final int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        final int mw, mh;
        // With both sides fixed, the parent's size is used as is and the ratio is not applied.
        if (modeWidth == MeasureSpec.EXACTLY && modeHeight == MeasureSpec.EXACTLY) {
            mw = measureWidth;
            mh = measureHeight;
        } else if (modeWidth == MeasureSpec.EXACTLY) {
            final int suggestedHeight;
            if (orientation == 2) {
                // The border is removed from both sides before the ratio is applied and added back
                // after. For example, with an exact width of 600, a border of 10 and the tall
                // ratio: (580 * 1748 / 1181) + 20 = 878.46, rounded to 878.
                suggestedHeight = Math.round(((measureWidth - borderWidth * 2) * 1181f / 1748f) + borderWidth * 2);
            } else {
                suggestedHeight = Math.round(((measureWidth - borderWidth * 2) * 1748f / 1181f) + borderWidth * 2);
            }

            if (modeHeight == MeasureSpec.AT_MOST && suggestedHeight > measureHeight) {
                final int suggestedWidth;
                if (orientation == 2) {
                    suggestedWidth = Math.round((measureHeight - borderWidth * 2) * 1748f / 1181f + borderWidth * 2);
                } else {
                    suggestedWidth = Math.round((measureHeight - borderWidth * 2) * 1181f / 1748f + borderWidth * 2);
                }
                mw = suggestedWidth;
                mh = measureHeight;
            } else {
                mw = measureWidth;
                mh = suggestedHeight;
            }
        } else if (modeHeight == MeasureSpec.EXACTLY) {
            // Mirror of the width case. An exact height derives the width, and if an AT_MOST width
            // is exceeded, the width is fixed and the height derived instead.
            final int suggestedWidth;
            if (orientation == 2) {
                suggestedWidth = Math.round((measureHeight - borderWidth * 2) * 1748f / 1181f + borderWidth * 2);
            } else {
                suggestedWidth = Math.round((measureHeight - borderWidth * 2) * 1181f / 1748f + borderWidth * 2);
            }
            if (modeWidth == MeasureSpec.AT_MOST && suggestedWidth > measureWidth) {
                final int suggestedHeight;
                if (orientation == 2) {
                    suggestedHeight = Math.round((measureWidth - borderWidth * 2) * 1181f / 1748f + borderWidth * 2);
                } else {
                    suggestedHeight = Math.round((measureWidth - borderWidth * 2) * 1748f / 1181f + borderWidth * 2);
                }
                mw = measureWidth;
                mh = suggestedHeight;
            } else {
                mw = suggestedWidth;
                mh = measureHeight;
            }
        } else {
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

            // Neither side is exact, so the frame fits inside the offered box. The content ratio
            // is compared with the box ratio, and the other side is derived around the border.
            if (containerRatio < suggestedRatio) {
                mw = measureWidth;
                mh = Math.round((mw - borderWidth * 2) * containerRatio + borderWidth * 2);
            } else {
                mh = measureHeight;
                mw = Math.round((mh - borderWidth * 2) / containerRatio + borderWidth * 2);
            }
        }

        // Children are measured against the computed size as exact specs, so the MATCH_PARENT
        // image view fills the postcard area inside the padding.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(mw, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mh, MeasureSpec.EXACTLY)
        );
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Recolors the painted background instead of setting a background drawable.
        backgroundPaint.setColor(backgroundColor);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    public void setBorderWidth(float pixelSize) {
        borderWidth = pixelSize;
        borderPaint.setStrokeWidth(pixelSize);
        // Layout is requested because the measured size depends on the border width.
        requestLayout();
    }

    public void setImageBitmap(Bitmap bitmap) {
        final ImageView imageView = (ImageView) getChildAt(imageViewIndex);
        if (imageView == null) {
            // invalid state
            return;
        }
        imageView.setImageBitmap(bitmap);
        // The rotation matrix depends on the new drawable's intrinsic size, so it is rebuilt.
        applyImageRotation();
    }

    public void setImageDrawable(Drawable drawable) {
        final ImageView imageView = (ImageView) getChildAt(imageViewIndex);
        if (imageView == null) {
            // invalid state
            return;
        }
        imageView.setImageDrawable(drawable);
        applyImageRotation();
    }

    public void setImageResource(int resId) {
        final ImageView imageView = (ImageView) getChildAt(imageViewIndex);
        if (imageView == null) {
            // invalid state
            return;
        }
        imageView.setImageResource(resId);
        applyImageRotation();
    }

    public void setImageRotation(int rotation) {
        imageRotation = rotation;

        applyImageRotation();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;

        // Layout is requested because the ratio used in onMeasure changes.
        requestLayout();
    }
}
