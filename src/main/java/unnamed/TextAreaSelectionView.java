/*
 * Draws a text area's rendered bitmap, mapped from template coordinates into view coordinates and
 * rotated. In focus mode 3 it adds a dashed frame and two corner drawables. refreshBitmap renders
 * the bitmap and places its template-space bounds inside the template's printable rectangle.
 * updateBounds maps those bounds into the view and recomputes the frame, touch area and drawable
 * positions. During a gesture, computeScale updates a temporary scale matrix and a snapped
 * rotation; applyScaleRotation or commitRotation then writes the center, scale and rotation back
 * to the TextArea and renders again. Both setTemplate and setTemplateLayoutRect must have been
 * called before updateBounds does anything.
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
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import jp.veltevo.nengacore.model.Template;
import jp.veltevo.nengacore.model.TextArea;

/**
 * Canvas上に配置される文字ビュー
 */
public final class TextAreaSelectionView extends View implements ElementView
{

	/**
	 * シェイプスタイル(0=シャドウ線, 1=立体点線)
	 */
	public int styleMode;

	/**
	 * innerPaint is configured only for style 1 and is drawn as a thinner stroke over the frame.
	 * selectedPaint fills the frame while the element is pressed.
	 */
	public final Paint innerPaint = new Paint();
	public final Paint selectedPaint = new Paint();

	/**
	 * 現在の回転角度
	 */
	public float rotation;

	/**
	 * Drawable bounds are centered on the origin in the constructor, from the drawable's intrinsic
	 * size. updateBounds then moves them to the touch area's top-left and bottom-right corners,
	 * rotated with the text.
	 */
	public final Rect handleRect = new Rect();
	public final Rect pressedRect = new Rect();

	/**
	 * Lazily built cache for getClickableRegion. updateBounds empties clickRegion so the next call
	 * rebuilds it from the current touch area.
	 */
	public final Path clickPath = new Path();
	public final RectF clickBounds = new RectF();
	public final Region clickRegion = new Region();

	/**
	 * Copied from the template; while its width is 0, refreshBitmap applies no fitting or
	 * shifting.
	 */
	public final Rect printableRect = new Rect();

	/**
	 * 文字画像のRect
	 */
	public final Rect bitmapRect = new Rect();

	/**
	 * テンプレート上での文字画像の位置(回転前)
	 */
	public final RectF bitmapBounds = new RectF();

	/**
	 * View上での文字画像の位置(回転前)
	 * TemplateLayoutRectのオフセットと拡縮を反映
	 */
	public final RectF transformedBounds = new RectF();

	/**
	 * scratchRect is reused to hold rotated bounds. handleBounds is transformedBounds grown by
	 * handleOffset on every side.
	 */
	public final RectF scratchRect = new RectF();
	public final RectF handleBounds = new RectF();

	/**
	 * handleBounds grown until its shorter side reaches minSize; this is the area used for hit
	 * testing.
	 */
	public final RectF touchBounds = new RectF();

	public boolean handlesVisible;
	/**
	 * Set by updateBounds when touchBounds had to be grown beyond handleBounds; onDraw then also
	 * outlines touchBounds.
	 */
	public boolean expanded = false;
	/**
	 * The plain paints are used for the normal frame, the Alt paints when onDraw chooses the
	 * highlighted look.
	 */
	public final Paint borderPaint = new Paint();
	public final Paint borderPaintAlt = new Paint();
	public final Paint cornerPaint = new Paint();
	public final Paint cornerPaintAlt = new Paint();

	/**
	 * Read from style attributes 14 and 15; either may be null, and every use checks for that.
	 */
	public final Drawable handleDrawable;
	public final Drawable pressedDrawable;

	/**
	 * タッチ操作中の累積回転角度
	 */
	public float cumulativeRot;

	/**
	 * スナップ中か
	 */
	public boolean snapped;

	/**
	 * 文字画像
	 */
	public Bitmap bitmap;

	/**
	 * アニメーション再生するか
	 */
	public boolean pulsePending;

	/**
	 * アニメーション実行までの遅延（ミリ秒）
	 */
	public long pulseDelay;
	public final float handleOffset;
	public float minSize;
	/**
	 * Shared by refreshBitmap, updateBounds and getClickableRegion. Each of them sets the rotation
	 * again before mapping, except getClickableRegion, which reuses the rotation last set by
	 * updateBounds.
	 */
	public final Matrix rotationMatrix = new Matrix();

	/**
	 * Both are non-null only while a scale or rotate gesture is in progress. referenceRect holds
	 * bitmapBounds as they were when the gesture started.
	 */
	public RectF referenceRect = null;
	public Matrix flexScaleMatrix = null;

	/**
	 * テンプレートの表示領域
	 */
	public Rect templateLayoutRect = null;

	public Template template;

	/**
	 * View pixels per template unit, set by setTemplateLayoutRect.
	 */
	public float templateScale = 1;

	public TextArea textArea;

	/**
	 * フォーカスモード
	 */
	public int focusMode = 1;

	public boolean elementPressed = false;




	public TextAreaSelectionView(Context context)
	{
		super(context, null, R.attr.elementViewStyle);

		TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.ElementView, R.attr.elementViewStyle, 0);
		Resources resources = getResources();
		this.pressedDrawable = typedArray.getDrawable(15);
		this.handleDrawable = typedArray.getDrawable(14);
		if (this.pressedDrawable != null)
		{
			int i = this.pressedDrawable.getIntrinsicWidth();
			int j = this.pressedDrawable.getIntrinsicHeight();
			// Centers the rectangle on the origin; for example, a 40x30 drawable gives (-20, -15,
			// 20, 15).
			this.pressedRect.set((int)(-i / 2), (int)(-j / 2), (int)(i / 2), (int)(j / 2));
		}
		if (this.handleDrawable != null)
		{
			int i = this.handleDrawable.getIntrinsicWidth();
			int j = this.handleDrawable.getIntrinsicHeight();
			this.handleRect.set((int)(-i / 2), (int)(-j / 2), (int)(i / 2), (int)(j / 2));
		}
		// Each style attribute falls back to a resource default when it is missing from the theme.
		int strokeColor = typedArray.getColor(0, resources.getColor(2131099756));
		int activeBorderDefault = typedArray.getColor(4, resources.getColor(2131099757));
		int selectionFill = typedArray.getColor(13, resources.getColor(2131099759));
		float defaultWidth = typedArray.getDimension(10, resources.getDimension(2131165308));
		float handleSize = typedArray.getDimension(12, resources.getDimension(2131165309));
		float defaultDotWidth = resources.getDimension(2131165304);
		float dotWidth = typedArray.getDimension(2, defaultDotWidth);
		float dotHeight = typedArray.getDimension(1, resources.getDimension(2131165303));
		int shapeStyle = typedArray.getInt(3, 0);
		this.styleMode = shapeStyle;
		int dropShadowColor = typedArray.getColor(5, resources.getColor(2131099758));
		float dropShadowBlurRadius = resources.getDimension(2131165307);
		dropShadowBlurRadius = typedArray.getDimension(8, dropShadowBlurRadius);
		float dropShadowDx = typedArray.getDimension(6, resources.getDimension(2131165305));
		float dropShadowDy = typedArray.getDimension(7, resources.getDimension(2131165306));
		int pressedColor = typedArray.getColor(9, 0);
		this.handlesVisible = typedArray.getBoolean(11, false);
		borderPaint.setColor(strokeColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(defaultWidth);
		// The dash pattern draws dotWidth on, then dotHeight off, starting at phase 0.
		borderPaint.setPathEffect(new DashPathEffect(new float[]{dotWidth, dotHeight}, 0.0F));
		// A drop shadow is added only for style 0; style 1 uses innerPaint instead.
		if (shapeStyle == 0) {
			this.borderPaint.setShadowLayer(dropShadowBlurRadius, dropShadowDx, dropShadowDy, dropShadowColor);
		}
		this.borderPaintAlt.setColor(activeBorderDefault);
		this.borderPaintAlt.setStyle(Paint.Style.STROKE);
		this.borderPaintAlt.setStrokeWidth(defaultWidth);
		this.borderPaintAlt.setPathEffect(new DashPathEffect(new float[]{dotWidth, dotHeight}, 0.0F));
		if (shapeStyle == 0) {
			this.borderPaintAlt.setShadowLayer(dropShadowBlurRadius, dropShadowDx, dropShadowDy, dropShadowColor);
		}
		if (shapeStyle == 1)
		{
			this.innerPaint.setColor(pressedColor);
			this.innerPaint.setStyle(Paint.Style.STROKE);
			this.innerPaint.setStrokeWidth(defaultWidth * 0.9F);
		}
		cornerPaint.setColor(strokeColor);
		cornerPaint.setStyle(Paint.Style.STROKE);
		cornerPaint.setStrokeWidth(handleSize);
		this.cornerPaintAlt.setColor(activeBorderDefault);
		this.cornerPaintAlt.setStyle(Paint.Style.STROKE);
		this.cornerPaintAlt.setStrokeWidth(handleSize);
		this.selectedPaint.setColor(selectionFill);
		selectedPaint.setStyle(Paint.Style.FILL);
		this.minSize = resources.getDimension(2131166362);
		this.handleOffset = resources.getDimension(2131166361);
		// Starting with an empty region makes the first getClickableRegion call build it.
		this.clickRegion.setEmpty();
		// Setting mode 1 runs commitRotation, which returns at once because no gesture matrix
		// exists yet, and clears the touch listener.
		setFocusMode(1);
		typedArray.recycle();
	}

	public static void updateElementPressed(TextAreaSelectionView view, boolean pressed)
	{
		view.setElementPressed(pressed);
	}

	/**
	 * Puts both drawables into the selected state when pressed, or clears their state with an
	 * empty array, then redraws.
	 */
	private void setElementPressed(boolean pressed)
	{
		this.elementPressed = pressed;
		if (this.handleDrawable != null) {
			this.handleDrawable.setState(pressed ? new int[]{android.R.attr.state_selected} : new int[0]);
		}
		if (this.pressedDrawable != null) {
			this.pressedDrawable.setState(this.elementPressed ? new int[]{android.R.attr.state_selected} : new int[0]);
		}
		invalidate();
	}

	/**
	 * 要素の編集情報をもとに文字画像を設定する.
	 */
	public final void refreshBitmap()
	{
		// Renders only when no bitmap is held; otherwise it just recomputes the view geometry at
		// the end.
		if (bitmap == null)
		{
			// A first pass with the estimated size decides whether the text must shrink before the
			// real bitmap is rendered.
			Point estimatedBitmapSize = textArea.estimateBitmapSize(getContext());
			bitmapRect.left = 0;
			bitmapRect.top = 0;
			bitmapRect.right = estimatedBitmapSize.x;
			bitmapRect.bottom = estimatedBitmapSize.y;

			bitmapBounds.set(bitmapRect);
			// Centers the rectangle on the text area's center using half the size, rounded down.
			// For example, center (500, 300) and size 200x100 give left 400 and top 250.
			float dx = textArea.getCenterX() - estimatedBitmapSize.x / 2;
			float dy = textArea.getCenterY() - estimatedBitmapSize.y / 2;
			bitmapBounds.offset(dx, dy);

			RectF transformedBounds = this.scratchRect;
			transformedBounds.set(bitmapBounds);
			float rotation = this.rotation;
			float centerX = bitmapBounds.centerX();
			float centerY = bitmapBounds.centerY();
			Matrix rotationMatrix = this.rotationMatrix;
			// Rotates about the rectangle's center, leaving the axis-aligned box that encloses the
			// rotated text.
			rotationMatrix.setRotate(rotation, centerX, centerY);
			rotationMatrix.mapRect(transformedBounds);

			if (printableRect.width() > 0)
			{
				// Only shrinking is applied. For example, if the printable width is 1000, the
				// rotated box is 1250 wide and the height ratio is 2, then the scale is 0.8 and
				// the text is shrunk to 80%.
				float scaleX = printableRect.width() / transformedBounds.width();
				float scaleY = printableRect.height() / transformedBounds.height();
				float scale = Math.min(scaleX, scaleY);
				if (scale < 1)
				{
					textArea.postScale(scale);
					textArea.notifyTextImageChanged();
				}
			}

			// Renders the real bitmap, then rebuilds the bounds from its actual size, because the
			// first pass used an estimate.
			bitmap = textArea.createBitmap(getContext());
			bitmapRect.left = 0;
			bitmapRect.top = 0;
			bitmapRect.right = bitmap.getWidth();
			bitmapRect.bottom = bitmap.getHeight();

			bitmapBounds.set(bitmapRect);
			float dx2 = (textArea.getCenterX() - bitmap.getWidth() / 2);
			float dy2 = (textArea.getCenterY() - bitmap.getHeight() / 2);
			bitmapBounds.offset(dx2, dy2);

			transformedBounds.set(bitmapBounds);
			rotationMatrix.setRotate(
				rotation,
				bitmapBounds.centerX(),
				bitmapBounds.centerY());
			rotationMatrix.mapRect(transformedBounds);

			if (printableRect.width() > 0)
			{
				// diffX is positive when the box overflows on the left, and diffX2 is negative
				// when it overflows on the right. For example, box left 20 and printable left 50
				// give a 30-unit shift to the right.
				float diffX = Math.max(printableRect.left - transformedBounds.left, 0);
				float diffX2 = Math.min(printableRect.right - transformedBounds.right, 0);
				float diffY = Math.max(printableRect.top - transformedBounds.top, 0);
				float diffY2 = Math.min(printableRect.bottom - transformedBounds.bottom, 0);

				float diffX3;
				// When both sides overflow, the left side wins; the same holds for top over bottom
				// below.
				if (diffX > 0)
				{
					diffX3 = diffX;
				}
				else if (diffX2 < 0)
				{
					diffX3 = diffX2;
				}
				else
				{
					diffX3 = 0;
				}

				float diffY3;
				if (diffY > 0)
				{
					diffY3 = diffY;
				}
				else if (diffY2 < 0)
				{
					diffY3 = diffY2;
				}
				else
				{
					diffY3 = 0;
				}

				if (diffX3 != 0 || diffY3 != 0)
				{
					bitmapBounds.offset(diffX3, diffY3);

					transformedBounds.set(bitmapBounds);
					rotationMatrix.setRotate(
						rotation,
						bitmapBounds.centerX(),
						bitmapBounds.centerY());
					rotationMatrix.mapRect(transformedBounds);

					// The shifted center is written back to the model, rounded to whole units.
					textArea.setCenterX(Math.round(bitmapBounds.centerX()));
					textArea.setCenterY(Math.round(bitmapBounds.centerY()));
				}
			}
		}

		updateBounds();
	}

	/**
	 * 拡縮と回転を計算してテキストに確定させる
	 *
	 * @param scale 拡大率
	 * @param rotationDelta 回転量
	 */
	public final void applyScaleRotation(float scale, float rotationDelta)
	{
		// computeScale must run first: it creates the gesture state and returns the scale after
		// clamping. That state is cleared only afterwards.
		float f = computeScale(scale, rotationDelta);
		this.snapped = false;
		this.referenceRect = null;
		this.flexScaleMatrix = null;

		this.textArea.setCenterX(Math.round(bitmapBounds.centerX()));
		this.textArea.setCenterY(Math.round(bitmapBounds.centerY()));
		this.textArea.postScale(f);
		this.textArea.setRotation(this.rotation);

		// The bitmap is recycled and cleared so that refreshBitmap renders it again with the new
		// scale and rotation.
		if (this.bitmap != null)
		{
			this.bitmap.recycle();
			this.bitmap = null;
		}
		this.textArea.notifyTextImageChanged();

		refreshBitmap();
	}

	@Override
	public Region getClickableRegion()
	{
		// Rebuilds only after updateBounds has emptied the region. The touch area is rotated as a
		// path, and the clip rectangle is the path's bounds truncated to ints.
		if (clickRegion.isEmpty())
		{
			clickPath.reset();
			clickPath.addRect(touchBounds, Path.Direction.CW);
			clickPath.transform(rotationMatrix);
			clickPath.computeBounds(clickBounds, true);
			clickRegion.setPath(
				clickPath,
				new Region(
					(int)clickBounds.left,
					(int)clickBounds.top,
					(int)clickBounds.right,
					(int)clickBounds.bottom));
		}
		return clickRegion;
	}

	@Override
	public int getFocusMode()
	{
		return this.focusMode;
	}

	@Override
	public Object getModelObject()
	{
		return textArea;
	}

	public void setTemplate(Template template)
	{
		this.template = template;
		printableRect.set(template.getPrintableRect());
	}

	@Override
	public boolean isInteractive()
	{
		// Only mode 1 counts as not interactive.
		return this.focusMode != 1;
	}

	@Override
	public final boolean matchesModel(Object model)
	{
		// Matches by TextArea id rather than by identity.
		if (model instanceof TextArea)
		{
			return ((TextArea)model).getId() == this.textArea.getId();
		}
		return false;
	}

	@Override
	public void scheduleAnimation(long delay)
	{
		// Only sets the flag and delay; updateBounds posts the animation and clears the flag.
		this.pulsePending = true;
		this.pulseDelay = delay;
		updateBounds();
	}

	@Override
	public final void setContentSize(int pWidthPixels, int pHeightPixels)
	{
		// 該当なし
	}

	/**
	 * テンプレ上での回転を確定させる
	 */
	public final void commitRotation()
	{
		// Does nothing unless computeScale has started a gesture.
		if (this.flexScaleMatrix == null) {
			return;
		}
		this.textArea.setCenterX(Math.round(this.bitmapBounds.centerX()));
		this.textArea.setCenterY(Math.round(this.bitmapBounds.centerY()));
		// Takes the scale from the gesture matrix, writes the center, scale and rotation to the
		// model, and clears the gesture state. It then renders again.
		float f = AppHelpers.getMatrixScale(this.flexScaleMatrix);
		this.textArea.postScale(f);
		this.textArea.setRotation(this.rotation);

		this.snapped = false;
		this.referenceRect = null;
		this.flexScaleMatrix = null;
		if (this.bitmap != null)
		{
			this.bitmap.recycle();
			this.bitmap = null;
		}
		this.textArea.notifyTextImageChanged();
		refreshBitmap();
	}

	/**
	 * スケーリングと回転を計算する
	 */
	public final float computeScale(float scale, float rotationDelta)
	{
		// A zero scale is replaced with a tiny positive one so the mapped bounds never collapse to
		// zero size.
		if (scale == 0) {
			scale = 0.00001F;
		}
		// The first call of a gesture saves the current bounds; later calls always scale from that
		// saved rectangle.
		if (this.referenceRect == null)
		{
			this.referenceRect = new RectF(this.bitmapBounds);
			this.flexScaleMatrix = new Matrix();
		}
		this.cumulativeRot -= rotationDelta;
		float rotRange = this.cumulativeRot;
		// Java's % keeps the sign, so adjustedRot lies between -90 and 90.
		float adjustedRot = rotRange % 90.0F;
		float deltaEpsilon = 5.0F;
		// 90度単位の角度に近い場合はその角度にスナップする
		if ((-deltaEpsilon < adjustedRot) && (adjustedRot < deltaEpsilon))
		{
			this.rotation = rotRange - adjustedRot;
			this.snapped = true;
		}
		else if ((adjustedRot > 0.0F) && (-deltaEpsilon < adjustedRot - 90.0F) && (adjustedRot - 90.0F < deltaEpsilon))
		{
			this.rotation = rotRange - (adjustedRot - 90.0F);
			this.snapped = true;
		}
		else if ((adjustedRot < 0.0F) && (-deltaEpsilon < adjustedRot + 90.0F) && (adjustedRot + 90.0F < deltaEpsilon))
		{
			this.rotation = rotRange - (adjustedRot + 90.0F);
			this.snapped = true;
		}
		else
		{
			this.rotation = rotRange;
			this.snapped = false;
		}
		// The first pass maps the saved rectangle with the requested scale and the snapped
		// rotation to test it against the printable area.
		this.flexScaleMatrix.setScale(scale, scale, this.referenceRect.centerX(), this.referenceRect.centerY());
		this.flexScaleMatrix.postRotate(this.rotation, this.referenceRect.centerX(), this.referenceRect.centerY());

		this.scratchRect.set(this.referenceRect);
		this.flexScaleMatrix.mapRect(this.scratchRect);
		if (this.printableRect != null)
		{
			// 印刷可能範囲からはみ出す分だけ拡大率を抑える
			float halfWidth = this.scratchRect.width() / 2.0F;
			float halfHeight = this.scratchRect.height() / 2.0F;

			float limit;
			// Each overflowing side reduces the scale in proportion to half the box size. For
			// example, half-width 100 with 20 units overflowing on the left gives a limit of 0.8.
			if (this.scratchRect.left < this.printableRect.left)
			{
				limit = Math.min(1.0F, (halfWidth - (this.printableRect.left - this.scratchRect.left)) / halfWidth);
			}
			else
			{
				limit = 1.0F;
			}
			if (this.scratchRect.right > this.printableRect.right)
			{
				limit = Math.min(limit, (halfWidth - (this.scratchRect.right - this.printableRect.right)) / halfWidth);
			}
			if (this.scratchRect.top < this.printableRect.top)
			{
				limit = Math.min(limit, (halfHeight - (this.printableRect.top - this.scratchRect.top)) / halfHeight);
			}
			if (this.scratchRect.bottom > this.printableRect.bottom)
			{
				limit = Math.min(limit, (halfHeight - (this.scratchRect.bottom - this.printableRect.bottom)) / halfHeight);
			}
			if (limit < 1.0F) {
				scale *= limit;
			}
		}
		// The minimum model scale is applied after the printable limit, so it wins. For example,
		// model scale 0.5, minimum 0.2 and requested 0.3 give 0.15, which is raised to a scale of
		// 0.4.
		if (this.textArea.getScale() * scale < this.textArea.getMinScale()) {
			scale = this.textArea.getMinScale() / this.textArea.getScale();
		}

		// bitmapBounds receives the final scale without rotation, as onDraw rotates the canvas
		// itself. The matrix then gets the rotation added, and scratchRect keeps the rotated box.
		this.flexScaleMatrix.setScale(scale, scale, this.referenceRect.centerX(), this.referenceRect.centerY());
		this.bitmapBounds.set(this.referenceRect);

		this.flexScaleMatrix.mapRect(this.bitmapBounds);
		this.flexScaleMatrix.postRotate(this.rotation, this.referenceRect.centerX(), this.referenceRect.centerY());
		this.scratchRect.set(this.referenceRect);
		this.flexScaleMatrix.mapRect(this.scratchRect);
		updateBounds();
		return scale;
	}

	@Override
	public void setFocusMode(int focusMode)
	{
		this.focusMode = focusMode;
		// Mode 3 installs the touch listener that drives gestures. Any other mode first commits a
		// gesture still in progress.
		if (focusMode == 3) {
			setOnTouchListener(new CanvasTouchListener(this, getContext()));
		} else {
			commitRotation();
			setOnTouchListener(null);
		}
		invalidate();
	}

	@Override
	public void setPressState(boolean pressed)
	{
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Draws nothing unless visible.
		if (getVisibility() != VISIBLE) {
			return;
		}
		canvas.save();
		// The bitmap and frame are drawn in a canvas rotated about the view-space center. The
		// drawables are drawn after restore, because updateBounds already placed them rotated.
		canvas.rotate(this.rotation, this.transformedBounds.centerX(), this.transformedBounds.centerY());
		{
			canvas.drawBitmap(this.bitmap, this.bitmapRect, this.transformedBounds, null);

			if (this.focusMode == 3)
			{
				if (this.elementPressed) {
					canvas.drawRect(this.handleBounds, this.selectedPaint);
				}
				// The highlighted paints are used when rotation is snapped, or when handlesVisible
				// is set and either the element is pressed or the pressed drawable's state holds
				// one of the values findContains looks for.
				boolean drawAlt = false;
				boolean hasFocus = this.snapped;
				if (hasFocus)
				{
					drawAlt = true;
				}
				else if (handlesVisible)
				{
					drawAlt = true;
					if (!this.elementPressed)
					{
						// 選択状態/フォーカスが無い場合
						if (this.pressedDrawable == null)
						{
							drawAlt = false;
						}
						else {
							drawAlt = findContains(this.pressedDrawable.getState());
						}
					}
				}

				if (this.expanded)
				{
					beginCornerDash(canvas, drawAlt);
				}

				if (this.styleMode == 1)
				{
					canvas.drawRect(this.handleBounds, this.innerPaint);
				}
				beginDrawDash(canvas, drawAlt);
			}
		}
		canvas.restore();
		if (this.focusMode == 3)
		{
			if (this.handleDrawable != null)
			{
				this.handleDrawable.setBounds(this.handleRect);
				this.handleDrawable.draw(canvas);
			}
			if (this.pressedDrawable != null)
			{
				this.pressedDrawable.setBounds(this.pressedRect);
				this.pressedDrawable.draw(canvas);
			}
		}
	}

	private void beginCornerDash(Canvas canvas, boolean hasFocus)
	{
		if (hasFocus) {
			canvas.drawRect(this.touchBounds, this.cornerPaintAlt);
		} else {
			canvas.drawRect(this.touchBounds, this.cornerPaint);
		}
	}

	private void beginDrawDash(Canvas canvas, boolean hasFocus)
	{
		if (hasFocus) {
			canvas.drawRect(this.handleBounds, this.borderPaintAlt);
		} else {
			canvas.drawRect(this.handleBounds, this.borderPaint);
		}
	}

	/**
	 * Returns true if any state equals one of the two listed constants; an empty array gives
	 * false.
	 */
	private boolean findContains(int[] states)
	{
		int i = states.length;
		for (int j = 0; j < i; j++)
		{
			int k = states[j];
			if ((k == 16842919) || (k == 16842913)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec)
	{
		super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
		// Always takes the full sizes from both specs, whatever their modes are.
		setMeasuredDimension(MeasureSpec.getSize(pWidthMeasureSpec), MeasureSpec.getSize(pHeightMeasureSpec));
	}

	@Override
	public void setTemplateLayoutRect(Rect rect)
	{
		this.templateLayoutRect = rect;
		// setTemplate must already have run, because this reads the template's width. For example,
		// a layout width of 540 and a template width of 1080 give a scale of 0.5.
		this.templateScale = ((float) rect.width() / this.template.getWidth());
		updateBounds();
	}

	public void setTextArea(TextArea textArea)
	{
		this.textArea = textArea;
		// The gesture's running angle starts from the model's rotation, so the first delta
		// continues from it.
		this.cumulativeRot = (this.rotation = textArea.getRotation());
		refreshBitmap();
	}

	/**
	 * {@link #bitmapBounds} から {@link #transformedBounds} を求め、余白を加えて {@link #handleBounds} を設定。
	 * 最小サイズを考慮して {@link #touchBounds} を設定し、ハンドル位置を更新する。
	 */
	public final void updateBounds()
	{
		// Does nothing until both the template and its layout rectangle are known.
		if ((this.templateLayoutRect == null) || (this.template == null)) {
			return;
		}
		// Template to view: offset by the layout origin, then scale. For example, layout left 100,
		// bounds left 400 and scale 0.5 give 300.
		this.transformedBounds.left = this.templateLayoutRect.left + this.bitmapBounds.left * this.templateScale;
		this.transformedBounds.top = this.templateLayoutRect.top + this.bitmapBounds.top * this.templateScale;
		this.transformedBounds.right = (this.transformedBounds.left + this.bitmapBounds.width() * this.templateScale);
		this.transformedBounds.bottom = (this.transformedBounds.top + this.bitmapBounds.height() * this.templateScale);

		this.handleBounds.left = (this.transformedBounds.left - this.handleOffset);
		this.handleBounds.top = (this.transformedBounds.top - this.handleOffset);
		this.handleBounds.right = (this.transformedBounds.right + this.handleOffset);
		this.handleBounds.bottom = (this.transformedBounds.bottom + this.handleOffset);

		this.touchBounds.set(this.handleBounds);
		// Grows every side by half the shortfall of the shorter side. For example, a 60x200 frame
		// with minSize 100 gets an inset of 20, giving 100x240.
		if ((this.handleBounds.width() < this.minSize) || (this.handleBounds.height() < this.minSize))
		{
			float shorterSide = Math.min(this.handleBounds.width(), this.handleBounds.height());
			float inset = (this.minSize - shorterSide) / 2.0F;
			this.touchBounds.left -= inset;
			this.touchBounds.top -= inset;
			this.touchBounds.right += inset;
			this.touchBounds.bottom += inset;
			this.expanded = true;
		}
		else
		{
			this.expanded = false;
		}
		// Before rotation, the handle drawable sits centered on the top-left corner and the
		// pressed drawable on the bottom-right.
		this.handleRect.offsetTo((int)(this.touchBounds.left - this.handleRect.width() / 2), (int)(this.touchBounds.top - this.handleRect.height() / 2));
		this.pressedRect.offsetTo((int)(this.touchBounds.right - this.pressedRect.width() / 2), (int)(this.touchBounds.bottom - this.pressedRect.height() / 2));

		Matrix matrix = this.rotationMatrix;
		// Rotates both centers about the view-space center, matching the canvas rotation in
		// onDraw. The resulting offsets are truncated to whole pixels.
		matrix.setRotate(this.rotation, this.transformedBounds.centerX(), this.transformedBounds.centerY());
		float[] points = { this.handleRect.exactCenterX(), this.handleRect.exactCenterY() };
		this.rotationMatrix.mapPoints(points);
		this.handleRect.offset((int)(points[0] - this.handleRect.exactCenterX()), (int)(points[1] - this.handleRect.exactCenterY()));
		points = new float[] { this.pressedRect.exactCenterX(), this.pressedRect.exactCenterY() };
		this.rotationMatrix.mapPoints(points);
		this.pressedRect.offset((int)(points[0] - this.pressedRect.exactCenterX()), (int)(points[1] - this.pressedRect.exactCenterY()));

		// Invalidates the cached click region so it follows the new bounds.
		this.clickRegion.setEmpty();

		invalidate();
		if (this.pulsePending)
		{
			this.pulsePending = false;

			// The pivot is in parent coordinates, so the view's left and top are added. The pulse
			// scales from 1.2 down to 1.0 over 500 ms with overshoot. It starts pulseDelay plus
			// 300 ms later.
			float pivotX = this.transformedBounds.centerX() + getLeft();
			float pivotY = this.transformedBounds.centerY() + getTop();
			ScaleAnimation animation = new ScaleAnimation(1.2F, 1.0F, 1.2F, 1.0F, pivotX, pivotY);
			animation.setInterpolator(new OvershootInterpolator(5.0F));
			animation.setDuration(500L);
			postDelayed(new TaskRunnable(this, animation, 18, false), this.pulseDelay + 300L);
		}
	}
}
