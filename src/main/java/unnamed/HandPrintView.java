/*
 * A view that draws an embedded hand-print bitmap over a template preview and supports moving,
 * scaling and rotating it. Element bounds live in template units in elementRect. updateLayout maps
 * them through templateLayoutRect and layoutScale into drawRect, then derives the padded
 * frameRect, a touchRect grown to a minimum size and rotated handle bounds, and marks the cached
 * clickable region stale. scaleBy and rotateBy change only the view state; commitScale and
 * commitTransform write center, scale and rotation back into the EmbedHandPrint. setTemplate and
 * setPaperType must run before setTemplateLayoutRect, which uses them to compute the scale and
 * clip.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import jp.veltevo.nengacore.model.EmbedHandPrint;
import jp.veltevo.nengacore.model.HandPrint;
import jp.veltevo.nengacore.model.Template;

public final class HandPrintView extends View implements ElementView, ElementHost {
    public Template template;
    public EmbedHandPrint embedHandPrint;
    public int paperType;
    public Bitmap bitmap;
    /**
     * The angle used for drawing and hit testing, possibly snapped to a multiple of 90 degrees.
     */
    public float rotation;
    /**
     * The rotation before snapping. rotateBy accumulates into this value, so a snapped angle is
     * released once the drag moves more than 5 degrees away from the multiple.
     */
    public float rawRotation;
    /**
     * Stays null until set; updateLayout does nothing while this or template is null.
     */
    public Rect templateLayoutRect = null;
    /**
     * In view pixels: either the whole layout rect or the rect inset by the print margins. onDraw
     * ignores it in focus mode 3.
     */
    public Rect clipRect = null;
    /**
     * View pixels per template unit, computed as layout rect width divided by template width.
     */
    public float layoutScale = 1.0F;
    /**
     * Mode 1 is non-interactive. Mode 3 draws the frame and handles, attaches the touch listener
     * and turns off clipping.
     */
    public int focusMode = 1;
    public final Rect bitmapSrcRect = new Rect();
    /**
     * Element bounds in template coordinates, after scaling.
     */
    public final RectF elementRect = new RectF();
    /**
     * elementRect mapped into view pixels. It is the bitmap destination and the rotation pivot.
     */
    public final RectF drawRect = new RectF();
    public final Matrix rotationMatrix = new Matrix();
    /**
     * Non-null only while a scale gesture is in progress. It holds elementRect as it was when the
     * gesture began, so each scaleBy factor applies to that snapshot.
     */
    public RectF scaleBaseRect = null;
    /**
     * commitTransform treats a non-null matrix as a pending gesture. loadBitmap therefore sets it
     * back to null after its own temporary use.
     */
    public Matrix scaleMatrix = null;
    public final RectF frameRect = new RectF();
    public float minTouchSize = 0.0F;
    /**
     * A copy of frameRect, grown evenly when either side is below minTouchSize. It is the basis of
     * the clickable region and the handle positions.
     */
    public final RectF touchRect = new RectF();
    public boolean touchRectExpanded = false;
    public int frameStyle = 0;
    public final Paint framePaint = new Paint();
    public final Paint framePressedPaint = new Paint();
    public final Paint touchFramePaint = new Paint();
    public final Paint touchFramePressedPaint = new Paint();
    public final Paint frameOutlinePaint = new Paint();
    public final Paint pressedFillPaint = new Paint();
    public final Rect topLeftHandleBounds = new Rect();
    public final Rect bottomRightHandleBounds = new Rect();
    public final Path regionPath = new Path();
    public final RectF regionBounds = new RectF();
    /**
     * A lazy cache: empty means stale. getClickableRegion rebuilds it, and the constructor and
     * updateLayout clear it.
     */
    public final Region clickableRegion = new Region();
    public boolean elementPressed = false;
    public boolean rotationSnapped = false;
    /**
     * Set by scheduleAnimation and consumed by the next updateLayout that has both the layout rect
     * and the template.
     */
    public boolean pendingAnimation = false;
    public long animationDelay = 0L;
    public boolean highlightOnHandlePress = false;
    public final Drawable bottomRightHandle;
    public final Drawable topLeftHandle;
    public final float framePadding;

    public HandPrintView(Context context) {
        super(context, null, R.attr.elementViewStyle);
        // Attribute indices are positions in the ElementView styleable. Each fallback comes from a
        // resource of the app.
        TypedArray array = context.obtainStyledAttributes(null, R.styleable.ElementView, R.attr.elementViewStyle, 0);
        Resources resources = getResources();
        bottomRightHandle = array.getDrawable(15);
        topLeftHandle = array.getDrawable(14);
        if (bottomRightHandle != null) {
            float width = bottomRightHandle.getIntrinsicWidth();
            float height = bottomRightHandle.getIntrinsicHeight();
            // The bounds are centered on the origin; for example, a 40x30 drawable gives (-20,
            // -15, 20, 15). updateLayout only moves them, so this size persists.
            bottomRightHandleBounds.set((int) (width / -2.0F), (int) (height / -2.0F), (int) (width / 2.0F), (int) (height / 2.0F));
        }
        if (topLeftHandle != null) {
            float width = topLeftHandle.getIntrinsicWidth();
            float height = topLeftHandle.getIntrinsicHeight();
            topLeftHandleBounds.set((int) (width / -2.0F), (int) (height / -2.0F), (int) (width / 2.0F), (int) (height / 2.0F));
        }
        int frameColor = array.getColor(0, resources.getColor(2131099756));
        int framePressedColor = array.getColor(4, resources.getColor(2131099757));
        int pressedFillColor = array.getColor(13, resources.getColor(2131099759));
        float strokeWidth = array.getDimension(10, resources.getDimension(2131165308));
        float touchStrokeWidth = array.getDimension(12, resources.getDimension(2131165309));
        float dashLength = array.getDimension(2, resources.getDimension(2131165304));
        float dashGap = array.getDimension(1, resources.getDimension(2131165303));
        int style = array.getInt(3, 0);
        frameStyle = style;
        int shadowColor = array.getColor(5, resources.getColor(2131099758));
        float shadowRadius = array.getDimension(8, resources.getDimension(2131165307));
        float shadowDx = array.getDimension(6, resources.getDimension(2131165305));
        float shadowDy = array.getDimension(7, resources.getDimension(2131165306));
        int outlineColor = array.getColor(9, 0);
        highlightOnHandlePress = array.getBoolean(11, false);
        framePaint.setColor(frameColor);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(strokeWidth);
        framePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0.0F));
        // Style 0 gives both dashed frames a shadow. Style 1 instead sets up a solid outline at
        // 90% of the stroke width, drawn under the dashed frame.
        if (style == 0) {
            framePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
        framePressedPaint.setColor(framePressedColor);
        framePressedPaint.setStyle(Paint.Style.STROKE);
        framePressedPaint.setStrokeWidth(strokeWidth);
        framePressedPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0.0F));
        if (style == 0) {
            framePressedPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
        if (style == 1) {
            frameOutlinePaint.setColor(outlineColor);
            frameOutlinePaint.setStyle(Paint.Style.STROKE);
            frameOutlinePaint.setStrokeWidth(strokeWidth * 0.9F);
        }
        // Touch frames are solid and drawn only when touchRect is larger than frameRect.
        touchFramePaint.setColor(frameColor);
        touchFramePaint.setStyle(Paint.Style.STROKE);
        touchFramePaint.setStrokeWidth(touchStrokeWidth);
        touchFramePressedPaint.setColor(framePressedColor);
        touchFramePressedPaint.setStyle(Paint.Style.STROKE);
        touchFramePressedPaint.setStrokeWidth(touchStrokeWidth);
        pressedFillPaint.setColor(pressedFillColor);
        pressedFillPaint.setStyle(Paint.Style.FILL);
        minTouchSize = resources.getDimension(2131165355);
        framePadding = resources.getDimension(2131166361);
        clickableRegion.setEmpty();
        // TypedArray must be recycled once all attributes are read; nothing reads from it after
        // this point.
        array.recycle();
    }

    /**
     * Static entry point for the private setter.
     */
    public static void applyElementPressed(HandPrintView view, boolean pressed) {
        view.setElementPressed(pressed);
    }

    /**
     * Pressing puts both handles into state_selected, which onDraw's highlight check also accepts.
     * Releasing clears their state.
     */
    private void setElementPressed(boolean pressed) {
        elementPressed = pressed;
        if (topLeftHandle != null) {
            topLeftHandle.setState(pressed ? new int[]{android.R.attr.state_selected} : new int[0]);
        }
        if (bottomRightHandle != null) {
            bottomRightHandle.setState(elementPressed ? new int[]{android.R.attr.state_selected} : new int[0]);
        }
        invalidate();
    }

    @Override
    public final boolean isInteractive() {
        // True for every focus mode except 1.
        return focusMode != 1;
    }

    @Override
    public final boolean matchesModel(Object object) {
        // Matches on model id rather than identity. This requires setEmbedHandPrint to have run.
        return object instanceof EmbedHandPrint && ((EmbedHandPrint) object).getId() == embedHandPrint.getId();
    }

    @Override
    public final void scheduleAnimation(long delay) {
        // The animation starts on the next successful layout pass. If the template or layout rect
        // is still missing, it waits until setTemplateLayoutRect supplies them.
        pendingAnimation = true;
        animationDelay = delay;
        updateLayout();
    }

    @Override
    public final void setContentSize(int x, int y) {}

    /**
     * Applies the final factor through scaleBy, using its clamped return value, then clears the
     * gesture state so the next gesture starts from the new rect. The model scale is multiplied by
     * that factor: for example, a stored 0.8 and a gesture of 1.5 give 1.2. The center is rounded
     * to integers.
     */
    public final void commitScale(float scale) {
        float appliedScale = scaleBy(scale);
        scaleBaseRect = null;
        scaleMatrix = null;
        embedHandPrint.setCenterX(Math.round(elementRect.centerX()));
        embedHandPrint.setCenterY(Math.round(elementRect.centerY()));
        embedHandPrint.setScale(embedHandPrint.getScale() * appliedScale);
    }

    public final void commitTransform() {
        // With no scale gesture pending, nothing is written, including rotation.
        if (scaleMatrix == null) {
            return;
        }
        embedHandPrint.setCenterX(Math.round(elementRect.centerX()));
        embedHandPrint.setCenterY(Math.round(elementRect.centerY()));
        // The matrix's scale factor multiplies into the stored scale, just as in commitScale.
        float matrixScale = AppHelpers.getMatrixScale(scaleMatrix);
        embedHandPrint.setScale(embedHandPrint.getScale() * matrixScale);
        embedHandPrint.setRotation(rotation);
        // The snapped highlight ends once the transform is committed.
        rotationSnapped = false;
        scaleBaseRect = null;
        scaleMatrix = null;
    }

    @Override
    public Region getClickableRegion() {
        // The region is rebuilt only when it has been marked stale. Its path is touchRect rotated
        // by rotationMatrix, and setPath's clip is the path's own bounds truncated to int, so the
        // whole rotated rectangle is covered.
        Region region = clickableRegion;
        if (region.isEmpty()) {
            Path path = regionPath;
            path.reset();
            path.addRect(touchRect, Path.Direction.CW);
            path.transform(rotationMatrix);
            RectF bounds = regionBounds;
            path.computeBounds(bounds, true);
            region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        }
        return region;
    }

    @Override
    public int getFocusMode() {
        return focusMode;
    }

    @Override
    public Object getModelObject() {
        return embedHandPrint;
    }

    /**
     * Loads only when there is no live bitmap. A null result from getHandPrintBitmap leaves the
     * layout unchanged. Otherwise it writes the bitmap size into the HandPrint, centers
     * elementRect on the model center and scales it about that center. Example: a 200x100 bitmap
     * at center (500, 300) is offset to (400, 250, 600, 350), and at scale 0.5 becomes (450, 275,
     * 550, 325).
     */
    public final void loadBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            HandPrint handPrint = embedHandPrint.getHandPrint();
            Bitmap handPrintBitmap = handPrint.getHandPrintBitmap(getResources());
            bitmap = handPrintBitmap;
            if (handPrintBitmap != null) {
                bitmapSrcRect.left = 0;
                bitmapSrcRect.top = 0;
                bitmapSrcRect.right = handPrintBitmap.getWidth();
                bitmapSrcRect.bottom = bitmap.getHeight();
                handPrint.setWidth(bitmap.getWidth());
                handPrint.setHeight(bitmap.getHeight());
                elementRect.set(bitmapSrcRect);
                elementRect.offset(embedHandPrint.getCenterX() - handPrint.getWidth() / 2.0F, embedHandPrint.getCenterY() - handPrint.getHeight() / 2.0F);
                scaleMatrix = new Matrix();
                scaleMatrix.setScale(embedHandPrint.getScale(), embedHandPrint.getScale(), elementRect.centerX(), elementRect.centerY());
                scaleMatrix.mapRect(elementRect);
                // Cleared so commitTransform does not treat this temporary matrix as a gesture.
                scaleMatrix = null;
                updateLayout();
            }
        }
    }

    // Snaps the rotation to the nearest multiple of 90 degrees when within 5 degrees of it
    public final void rotateBy(float degrees) {
        float newRotation = rawRotation - degrees;
        rawRotation = newRotation;
        // Java's % keeps the sign of newRotation, so remainder lies in (-90, 90). A remainder near
        // +90 or -90 means the angle sits just short of the next multiple in that direction.
        float remainder = newRotation % 90.0F;
        if (-5.0F < remainder && remainder < 5.0F) {
            // Example: a raw angle of 93 gives remainder 3 and a rotation of 90.
            rotation = newRotation - remainder;
            rotationSnapped = true;
        } else {
            if (remainder > 0.0F) {
                // Example: a raw angle of 87 gives remainder 87 and offset -3, so the rotation
                // becomes 90.
                float offset = remainder - 90.0F;
                if (-5.0F < offset && offset < 5.0F) {
                    rotation = newRotation - offset;
                    rotationSnapped = true;
                    updateLayout();
                    // Returns early because updateLayout has just run, which avoids a second pass.
                    return;
                }
            }
            if (remainder < 0.0F) {
                // Example: a raw angle of -87 gives remainder -87 and offset 3, so the rotation
                // becomes -90; a raw angle of 50 stays unsnapped.
                float offset = remainder + 90.0F;
                if (-5.0F < offset && offset < 5.0F) {
                    rotation = newRotation - offset;
                    rotationSnapped = true;
                } else {
                    rotation = newRotation;
                    rotationSnapped = false;
                }
            } else {
                rotation = newRotation;
                rotationSnapped = false;
            }
        }
        updateLayout();
    }

    // Scales relative to the rect at gesture start, keeping the smaller side at least 20
    public final float scaleBy(float scale) {
        if (scale == 0.0F) {
            // Zero is replaced by a tiny positive factor, so the matrix is not degenerate. The
            // minimum-size check below then raises it anyway.
            scale = 1e-05F;
        }
        if (scaleBaseRect == null) {
            // The first call of a gesture takes the snapshot. Later calls scale from it, so each
            // scale value is the total factor since the gesture began, not a step.
            scaleBaseRect = new RectF(elementRect);
            scaleMatrix = new Matrix();
        }
        scaleMatrix.setScale(scale, scale, scaleBaseRect.centerX(), scaleBaseRect.centerY());
        elementRect.set(scaleBaseRect);
        scaleMatrix.mapRect(elementRect);
        if (Math.min(elementRect.width(), elementRect.height()) < 20.0F) {
            // Example: a 100x40 base at scale 0.25 becomes 25x10. Because 10 < 20, the scale
            // becomes 20 / 40 = 0.5, giving 50x20.
            scale = 20.0F / Math.min(scaleBaseRect.width(), scaleBaseRect.height());
            scaleMatrix.setScale(scale, scale, scaleBaseRect.centerX(), scaleBaseRect.centerY());
            elementRect.set(scaleBaseRect);
            scaleMatrix.mapRect(elementRect);
        }
        updateLayout();
        // Returns the factor actually applied, which may be clamped.
        return scale;
    }

    public final void updateLayout() {
        Rect layoutRect = templateLayoutRect;
        // Without both values, nothing is recomputed or redrawn, and any pending animation stays
        // pending.
        if (layoutRect != null && template != null) {
            // Template to view: for example, elementRect.left 100, layoutScale 0.5 and layout left
            // 20 give 70.
            float left = elementRect.left * layoutScale + layoutRect.left;
            drawRect.left = left;
            drawRect.top = elementRect.top * layoutScale + layoutRect.top;
            drawRect.right = elementRect.width() * layoutScale + left;
            float bottom = drawRect.bottom = elementRect.height() * layoutScale + drawRect.top;
            frameRect.left = drawRect.left - framePadding;
            frameRect.top = drawRect.top - framePadding;
            frameRect.right = drawRect.right + framePadding;
            frameRect.bottom = bottom + framePadding;
            touchRect.set(frameRect);
            if (!(frameRect.width() < minTouchSize) && !(frameRect.height() < minTouchSize)) {
                touchRectExpanded = false;
            } else {
                // Grow the touch area so that it is never smaller than the minimum touch size
                float inset = (minTouchSize - Math.min(frameRect.width(), frameRect.height())) / 2.0F;
                touchRect.left -= inset;
                touchRect.top -= inset;
                touchRect.right += inset;
                touchRect.bottom += inset;
                touchRectExpanded = true;
            }
            // Handles are first centered on the unrotated touchRect corners. Each center is then
            // rotated about drawRect's center, and the bounds are shifted by that difference,
            // keeping their size.
            topLeftHandleBounds.offsetTo((int) (touchRect.left - topLeftHandleBounds.width() / 2), (int) (touchRect.top - topLeftHandleBounds.height() / 2));
            bottomRightHandleBounds.offsetTo((int) (touchRect.right - bottomRightHandleBounds.width() / 2), (int) (touchRect.bottom - bottomRightHandleBounds.height() / 2));
            rotationMatrix.setRotate(rotation, drawRect.centerX(), drawRect.centerY());
            float topLeftX = topLeftHandleBounds.exactCenterX();
            float topLeftY = topLeftHandleBounds.exactCenterY();
            float[] topLeftPoint = {topLeftX, topLeftY};
            rotationMatrix.mapPoints(topLeftPoint);
            topLeftHandleBounds.offset((int) (topLeftPoint[0] - topLeftX), (int) (topLeftPoint[1] - topLeftY));
            float bottomRightX = bottomRightHandleBounds.exactCenterX();
            float bottomRightY = bottomRightHandleBounds.exactCenterY();
            float[] bottomRightPoint = {bottomRightX, bottomRightY};
            rotationMatrix.mapPoints(bottomRightPoint);
            bottomRightHandleBounds.offset((int) (bottomRightPoint[0] - bottomRightX), (int) (bottomRightPoint[1] - bottomRightY));
            // The rotated touch area has changed, so the cached region is marked stale.
            clickableRegion.setEmpty();
            invalidate();
            if (pendingAnimation) {
                pendingAnimation = false;
                Animation animation = new ScaleAnimation(1.2F, 1.0F, 1.2F, 1.0F, drawRect.centerX() + getLeft(),
                        drawRect.centerY() + getTop());
                animation.setInterpolator(new OvershootInterpolator(5.0F));
                animation.setDuration(500L);
                // Posted with the requested delay plus 300 ms.
                postDelayed(new TaskRunnable(this, animation, 3, false), animationDelay + 300L);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only when visibility is VISIBLE (0).
        if (getVisibility() == 0) {
            canvas.save();
            // Clipping to clipRect applies outside mode 3 only. In mode 3 the element and its
            // frame are drawn unclipped.
            if (focusMode != 3 && clipRect != null) {
                canvas.clipRect(clipRect, Region.Op.INTERSECT);
            }
            // The rotation covers the bitmap and frames. Handles are drawn after restore without
            // it, because their bounds already hold rotated positions.
            canvas.rotate(rotation, drawRect.centerX(), drawRect.centerY());
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, bitmapSrcRect, drawRect, null);
            }
            if (focusMode == 3) {
                if (elementPressed) {
                    canvas.drawRect(frameRect, pressedFillPaint);
                }
                // Highlighted while snapped to a multiple of 90. With highlightOnHandlePress set,
                // it is also highlighted while the element is pressed or the bottom-right handle
                // is pressed or selected.
                boolean highlighted = false;
                if (rotationSnapped) {
                    highlighted = true;
                } else if (highlightOnHandlePress) {
                    if (elementPressed) {
                        highlighted = true;
                    } else if (bottomRightHandle != null) {
                        for (int state : bottomRightHandle.getState()) {
                            if (state == android.R.attr.state_pressed || state == android.R.attr.state_selected) {
                                highlighted = true;
                                break;
                            }
                        }
                    }
                }
                if (touchRectExpanded) {
                    if (highlighted) {
                        canvas.drawRect(touchRect, touchFramePressedPaint);
                    } else {
                        canvas.drawRect(touchRect, touchFramePaint);
                    }
                }
                // The style 1 outline goes under the dashed frame so the dashes stay on top.
                if (frameStyle == 1) {
                    canvas.drawRect(frameRect, frameOutlinePaint);
                }
                if (highlighted) {
                    canvas.drawRect(frameRect, framePressedPaint);
                } else {
                    canvas.drawRect(frameRect, framePaint);
                }
            }
            canvas.restore();
            if (focusMode == 3) {
                if (topLeftHandle != null) {
                    topLeftHandle.setBounds(topLeftHandleBounds);
                    topLeftHandle.draw(canvas);
                }
                if (bottomRightHandle != null) {
                    bottomRightHandle.setBounds(bottomRightHandleBounds);
                    bottomRightHandle.draw(canvas);
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes whatever size the parent's specs carry, regardless of their mode.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public final void onPause() {}

    @Override
    public final void onResume() {
        // loadBitmap reloads only if onStop recycled the bitmap or none is loaded.
        loadBitmap();
    }

    @Override
    public final void onStart() {
        loadBitmap();
    }

    @Override
    public final void onStop() {
        if (bitmap != null) {
            // Recycled and cleared, so loadBitmap in onStart or onResume builds a fresh one.
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        // Always returns false, whatever the superclass returns.
        return false;
    }

    public void setEmbedHandPrint(EmbedHandPrint embedHandPrint) {
        this.embedHandPrint = embedHandPrint;
        // Both angles start from the saved rotation, so snapping begins from the stored value. The
        // argument must not be null.
        rawRotation = rotation = embedHandPrint.getRotation();
        loadBitmap();
    }

    @Override
    public void setFocusMode(int focusMode) {
        this.focusMode = focusMode;
        // Entering mode 3 attaches a new listener. Any other mode commits a pending scale gesture
        // and detaches the listener.
        if (focusMode == 3) {
            setOnTouchListener(new HandPrintTouchListener(this, getContext()));
        } else {
            commitTransform();
            setOnTouchListener(null);
        }
        invalidate();
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    @Override
    public void setPressState(boolean pressed) {}

    public void setTemplate(Template template) {
        this.template = template;
    }

    @Override
    public void setTemplateLayoutRect(Rect rect) {
        this.templateLayoutRect = rect;
        if (template != null && rect != null) {
            // Example: a 300 px wide rect for a 1000-unit template gives 0.3.
            layoutScale = (float) rect.width() / template.getWidth();
            // Paper type 1 clips to the full rect. Other types inset each side by its print margin
            // times layoutScale; for example, a 50-unit margin at 0.3 becomes 15 px.
            if (paperType == 1) {
                clipRect = new Rect(templateLayoutRect);
            } else {
                int left = (int) (template.getPrintMarginLeft() * layoutScale + (float) templateLayoutRect.left);
                int top = (int) (template.getPrintMarginTop() * layoutScale + (float) templateLayoutRect.top);
                int right = (int) (templateLayoutRect.right - template.getPrintMarginRight() * layoutScale);
                int bottom = (int) (templateLayoutRect.bottom - template.getPrintMarginBottom() * layoutScale);
                clipRect = new Rect(left, top, right, bottom);
            }
        }
        // Always runs; updateLayout itself returns early while the template or rect is missing.
        updateLayout();
    }
}
