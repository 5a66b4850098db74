/*
 * Shows a drawable through a combined image matrix: a base matrix centers the drawable and scales
 * it to cover the mask rectangle, and a user matrix collects drag, pinch-scale and rotation
 * changes on top of it. Every change rebuilds the draw matrix as base followed by user and applies
 * it to the view. getBitmapMatrix turns the user matrix into placeholder coordinates, and
 * setBitmapMatrix holds such a matrix until a mask rectangle exists, then turns it back into the
 * user matrix once.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import jp.veltevo.nengacore.model.ImagePlaceholder;

public final class MaskedImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, ListenerRegistry2 {
    /**
     * Base matrix: centers the drawable and makes it cover the mask. It is rebuilt whenever the
     * drawable, mask or measured size changes.
     */
    public final Matrix baseMatrix = new Matrix();
    /**
     * Pending placeholder-space matrix, kept until a mask exists and cleared once it has been
     * applied.
     */
    public Matrix bitmapMatrix = null;
    public final DragDetector dragDetector = new DragDetector(getContext(), this);
    /**
     * Reused buffer filled by getDrawMatrix, so each call overwrites the result of the one before.
     */
    public final Matrix drawMatrix = new Matrix();
    public ImagePlaceholder placeholder;
    /**
     * Rotation pivot: the view center after measuring, or the focus point of the last scale
     * gesture.
     */
    public float pivotX = 0.0f;
    public float pivotY = 0.0f;
    public final ScaleDetector rotateDetector;
    public final ScaleGestureDetector scaleDetector;
    public RectF maskRect = null;
    /**
     * Last angle passed to setRotate, kept so that the next call rotates only by the difference.
     */
    public float rotation = 0.0f;
    public final Matrix userMatrix = new Matrix();

    @Override
    public final void addListener(ScaleDetector detector) {
    }

    public Matrix getBitmapMatrix() {
        // Needs both the mask and the placeholder to be set. The factor is placeholder width over
        // mask width, for example 1000 / 250 = 4. The user matrix is wrapped so that a placeholder
        // point is scaled to view size, moved to the mask origin, transformed, moved back and
        // scaled up again.
        RectF rect = getMaskRect();
        float width = ((float) this.placeholder.getWidth()) / rect.width();
        Matrix matrix = new Matrix();
        matrix.postScale(1.0f / width, 1.0f / width);
        matrix.postTranslate(rect.left, rect.top);
        matrix.postConcat(this.userMatrix);
        matrix.postTranslate(-rect.left, -rect.top);
        matrix.postScale(width, width);
        return matrix;
    }

    public Matrix getDrawMatrix() {
        Matrix matrix = this.baseMatrix;
        Matrix matrix2 = this.drawMatrix;
        // Base is applied first and user second, so gestures act in view coordinates on the
        // already-fitted image.
        matrix2.set(matrix);
        matrix2.postConcat(this.userMatrix);
        return matrix2;
    }

    public ImagePlaceholder getImagePlaceholder() {
        return this.placeholder;
    }

    public RectF getMaskRect() {
        return this.maskRect;
    }

    @Override
    public final void notifyListener(ScaleDetector detector) {
        // Subtracts the rotation reported by the detector around the current pivot, and the same
        // step runs again when the gesture ends.
        this.userMatrix.postRotate(-detector.getRotation(), this.pivotX, this.pivotY);
        setImageMatrix(getDrawMatrix());
    }

    @Override
    public final void removeListener(ScaleDetector detector) {
        this.userMatrix.postRotate(-detector.getRotation(), this.pivotX, this.pivotY);
        setImageMatrix(getDrawMatrix());
    }

    @Override // android.view.View
    public final boolean performClick() {
        super.performClick();
        // Returns false even after the click is performed.
        return false;
    }

    public void setBitmapMatrix(Matrix matrix) {
        this.bitmapMatrix = matrix;
        applyBitmapMatrix();
    }

    @Override // android.widget.ImageView
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    public void setImagePlaceholder(ImagePlaceholder imagePlaceholder) {
        this.placeholder = imagePlaceholder;
    }

    public void setMaskRect(RectF rectF) {
        // The base matrix is rebuilt before the pending matrix is applied, and that pending matrix
        // is converted using this new mask.
        this.maskRect = rectF;
        updateBaseMatrix();
        applyBitmapMatrix();
    }

    public void setRotate(float f) {
        float measuredWidth = (float) getMeasuredWidth();
        float measuredHeight = (float) getMeasuredHeight();
        // Rotates by the change from the previous angle, negated, around the view center: moving
        // from 10 to 30 posts a rotation of -20.
        this.userMatrix.postRotate(this.rotation - f, measuredWidth / 2.0f, measuredHeight / 2.0f);
        this.rotation = f;
        setImageMatrix(getDrawMatrix());
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Every event goes to all three detectors, so drag, scale and rotation can run together.
        // Returning true keeps the rest of the gesture coming to this view.
        this.dragDetector.onTouch(motionEvent);
        this.scaleDetector.onTouchEvent(motionEvent);
        this.rotateDetector.onTouchEvent(motionEvent);
        return true;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    // Scales the user matrix around the gesture focus, never below a total scale of 0.2
    public final void applyScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        Matrix matrix = this.userMatrix;
        float matrixScale = AppHelpers.getMatrixScale(matrix);
        if (matrixScale * scaleFactor < 0.2f) {
            scaleFactor = 0.2f / matrixScale;
        }
        matrix.postScale(scaleFactor, scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
        // The scale focus becomes the pivot for later rotations.
        this.pivotX = scaleGestureDetector.getFocusX();
        this.pivotY = scaleGestureDetector.getFocusY();
        setImageMatrix(getDrawMatrix());
    }

    public MaskedImageView(Context context) {
        super(context);
        this.scaleDetector = new ScaleGestureDetector(getContext(), this);
        this.rotateDetector = new ScaleDetector(getContext(), this);
        setScaleType(ImageView.ScaleType.MATRIX);
        setImageMatrix(getDrawMatrix());
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // -1 is opaque white as an ARGB color.
        setBackgroundColor(-1);
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        applyScale(scaleGestureDetector);
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        applyScale(scaleGestureDetector);
        return true;
    }

    public final void applyBitmapMatrix() {
        // Inverse of the getBitmapMatrix conversion. It runs only when both a mask and a pending
        // matrix exist, and clearing the pending matrix makes sure it replaces the user matrix
        // only once.
        RectF rect = getMaskRect();
        if (rect != null && this.bitmapMatrix != null) {
            float width = ((float) this.placeholder.getWidth()) / rect.width();
            Matrix matrix = new Matrix();
            matrix.postTranslate(-rect.left, -rect.top);
            matrix.postScale(width, width);
            matrix.postConcat(this.bitmapMatrix);
            matrix.postScale(1.0f / width, 1.0f / width);
            matrix.postTranslate(rect.left, rect.top);
            this.userMatrix.set(matrix);
            this.bitmapMatrix = null;
        }
    }

    public final void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = getMaskRect();
            if (rect != null) {
                float intrinsicWidth = (float) drawable.getIntrinsicWidth();
                float intrinsicHeight = (float) drawable.getIntrinsicHeight();
                float measuredWidth = (float) getMeasuredWidth();
                float measuredHeight = (float) getMeasuredHeight();
                float width = rect.width();
                float height = rect.height();
                // Nothing happens before the view has been measured. onMeasure calls this method
                // again once the size is known.
                if (measuredWidth != 0.0f && measuredHeight != 0.0f) {
                    // Center the drawable in the view and scale it so that it covers the mask
                    float max = Math.max(width / intrinsicWidth, height / intrinsicHeight);
                    Matrix matrix = this.baseMatrix;
                    matrix.reset();
                    // Moves the drawable's center to the view center before scaling about that
                    // center.
                    matrix.setTranslate((intrinsicWidth - measuredWidth) / -2.0f, (intrinsicHeight - measuredHeight) / -2.0f);
                    matrix.postScale(max, max, measuredWidth / 2.0f, measuredHeight / 2.0f);
                    setImageMatrix(getDrawMatrix());
                }
            }
        }
    }

    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // Integer division, so odd sizes round the center down.
        this.pivotX = (float) (getMeasuredWidth() / 2);
        this.pivotY = (float) (getMeasuredHeight() / 2);
        updateBaseMatrix();
    }
}
