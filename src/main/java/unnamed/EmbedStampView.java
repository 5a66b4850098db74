/*
 * Draws one embedded stamp bitmap over a template shown on screen, and in focus mode 3 adds a
 * dashed border, a press fill, and rotate and resize handles for editing. setTemplate and
 * setPaperType must come before setTemplateLayoutRect, which derives templateScale and the clip
 * rectangle. setEmbedStamp then loads the bitmap and places stampRect in template units.
 * updateBounds turns stampRect into screen rectangles, handle positions and a lazily built hit
 * region, which onDraw reads. rotateBy and clampScale change the view during a gesture, while
 * scaleStamp and applyTransform write the centre, scale and rotation back to the EmbedStamp.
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

import jp.veltevo.nengacore.model.EmbedStamp;
import jp.veltevo.nengacore.model.Stamp;
import jp.veltevo.nengacore.model.Template;

/** テンプレート上に埋め込みスタンプを描画・編集するビュー. */
public final class EmbedStampView extends View implements ElementView, ElementHost {

  /**
   * Static entry point to the private press setter, which also switches both handle drawables'
   * states and requests a redraw.
   */
  public static void pressElement(EmbedStampView v, boolean state) {
    v.setElementPressed(state);
  }

  /** 押されている状態. */
  public boolean pressed;
  /** スナップで固定角度になったときtrue. */
  public boolean snapped;

  /** 表示待ってから演出をするなら遅延時間を用意する. */
  public boolean animationPending;
  /**
   * Milliseconds added to a fixed 300 ms before the pop-in animation is posted; read only when
   * updateBounds consumes animationPending.
   */
  public long animationDelay;

  public EmbedStampView(Context context) {
    super(context, null, R.attr.elementViewStyle);

    TypedArray a =
        context.obtainStyledAttributes(null, R.styleable.ElementView, R.attr.elementViewStyle, 0);

    Resources r = getResources();
    resizeHandle = a.getDrawable(15);
    rotateHandle = a.getDrawable(14);
    // Each handle rectangle is centred on the origin at the drawable's intrinsic size, because
    // updateBounds only moves it later. For example, a 40×30 drawable gives (-20,-15,20,15).
    if (resizeHandle != null) {
      int w = resizeHandle.getIntrinsicWidth();
      int h = resizeHandle.getIntrinsicHeight();
      resizeHandleRect.set((int) (-w / 2f), (int) (-h / 2f), (int) (w / 2f), (int) (h / 2f));
    }
    if (rotateHandle != null) {
      int w = rotateHandle.getIntrinsicWidth();
      int h = rotateHandle.getIntrinsicHeight();
      rotateHandleRect.set((int) (-w / 2f), (int) (-h / 2f), (int) (w / 2f), (int) (h / 2f));
    }
    int color = a.getColor(0, r.getColor(2131099756));
    int recentColor = a.getColor(4, r.getColor(2131099757));
    int fillColor = a.getColor(13, r.getColor(2131099759));
    float strokeWidth = a.getDimension(10, r.getDimension(2131165308));
    float borderStrokeWidth = a.getDimension(12, r.getDimension(2131165309));
    float handleStrokeDash = a.getDimension(2, r.getDimension(2131165304));
    float handleStrokeGap = a.getDimension(1, r.getDimension(2131165303));
    drawMode = a.getInt(3, 0);
    int recentColor2 = a.getColor(5, r.getColor(2131099758));
    float recentSize = a.getDimension(8, r.getDimension(2131165307));
    float recentDx = a.getDimension(6, r.getDimension(2131165305));
    float recentDy = a.getDimension(7, r.getDimension(2131165306));
    int centerColor = a.getColor(9, 0);
    showHandles = a.getBoolean(11, false);

    // 通常の線のスタイル.
    strokePaint.setColor(color);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(strokeWidth);
    strokePaint.setPathEffect(new DashPathEffect(new float[] {handleStrokeDash, handleStrokeGap}, 0));
    // In draw mode 0 both dashed border paints get a drop shadow built from the recent* dimensions
    // and colour.
    if (drawMode == 0) {
      strokePaint.setShadowLayer(recentSize, recentDx, recentDy, recentColor2);
    }
    // 押したときの線のスタイル.
    strokePaintAlt.setColor(recentColor);
    strokePaintAlt.setStyle(Paint.Style.STROKE);
    strokePaintAlt.setStrokeWidth(strokeWidth);
    strokePaintAlt.setPathEffect(new DashPathEffect(new float[] {handleStrokeDash, handleStrokeGap}, 0));
    if (drawMode == 0) {
      strokePaintAlt.setShadowLayer(recentSize, recentDx, recentDy, recentColor2);
    }
    // In mode 1, onDraw draws a solid line at 90% of the dash width under the dashes, so the gaps
    // show centerColor, which defaults to 0 when the attribute is absent.
    if (drawMode == 1) {
      // 点線の下地になる線のスタイル.
      centerPaint.setColor(centerColor);
      centerPaint.setStyle(Paint.Style.STROKE);
      centerPaint.setStrokeWidth(strokeWidth * 0.9f);
    }
    // 枠のスタイル.
    borderPaint.setColor(color);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(borderStrokeWidth);
    borderPaintAlt.setColor(recentColor);
    borderPaintAlt.setStyle(Paint.Style.STROKE);
    borderPaintAlt.setStrokeWidth(borderStrokeWidth);
    // 押しているときの表面のスタイル.
    fillPaint.setColor(fillColor);
    fillPaint.setStyle(Paint.Style.FILL);

    // These two sizes come straight from resources, so the style attributes cannot override them.
    minTouchSize = r.getDimension(2131166353);
    strokeMargin = r.getDimension(2131166361);

    // An empty region means "not computed yet"; getClickableRegion rebuilds it on demand.
    clickableRegion.setEmpty();

    // The TypedArray is recycled only after every attribute has been read.
    a.recycle();
  }

  /** 差し込み先のテンプレート移動用. */
  @Override
  public void setTemplateLayoutRect(Rect templateLayoutRect) {
    this.templateLayoutRect = templateLayoutRect;
    // Without a template nothing is recomputed here, so the previous scale and clip stay in place,
    // and updateBounds below does nothing either. For example, a 600 px wide layout for a
    // 1200-unit template gives a scale of 0.5.
    if (template != null && this.templateLayoutRect != null) {
      templateScale = (float)this.templateLayoutRect.width() / template.getWidth();

      // クリップをテンプレートに合わせる.
      if (paperType == 1) {
        clipRect = new Rect(this.templateLayoutRect);
      } else {
        // Each print margin is scaled to screen pixels and moved inward, and the int cast
        // truncates. For example, left 100, margin 40 and scale 0.5 give paperLeft 120.
        int paperLeft = (int)(this.templateLayoutRect.left + template.getPrintMarginLeft() * templateScale);
        int paperTop = (int)(this.templateLayoutRect.top + template.getPrintMarginTop() * templateScale);
        int paperRight = (int)(this.templateLayoutRect.right -
            template.getPrintMarginRight() * templateScale);
        int paperBottom = (int)(this.templateLayoutRect.bottom -
            template.getPrintMarginBottom() * templateScale);
        clipRect = new Rect(paperLeft, paperTop, paperRight, paperBottom);
      }
    }
    updateBounds();
  }

  /**
   * While pressed, both handles get state_selected. pressedHandle reads that state in onDraw to
   * choose the highlight paints.
   */
  private void setElementPressed(boolean state) {
    pressed = state;
    if (rotateHandle != null) {
      int[] states = null;
      if (pressed) {
        states = new int[] {android.R.attr.state_selected};
      } else {
        states = new int[0];
      }
      rotateHandle.setState(states);
    }

    if (resizeHandle != null) {
      int[] states = null;
      if (pressed) {
        states = new int[] {android.R.attr.state_selected};
      } else {
        states = new int[0];
      }
      resizeHandle.setState(states);
    }
    invalidate();
  }

  public Rect templateLayoutRect = null;
  public Rect clipRect = null;
  public float templateScale = 1f;

  public void setEmbedStamp(EmbedStamp embedStamp) {
    this.embedStamp = embedStamp;
    // pendingRotation is reset too, so rotateBy snapping starts from the model's stored angle.
    pendingRotation = rotation = embedStamp.getRotation();
    loadStamp();
  }

  public void setPaperType(int paperType) {
    this.paperType = paperType;
  }

  public void setTemplate(Template template) {
    this.template = template;
  }

  public int focusMode = 1;
  @Override
  public int getFocusMode() {
    return focusMode;
  }
  @Override
  public void setFocusMode(int focusMode) {
    this.focusMode = focusMode;
    // Mode 3 installs the touch listener that edits the stamp. Any other mode first calls
    // applyTransform, which writes to the model only while a scale gesture has left scaleMatrix
    // set, and then detaches the listener.
    if (focusMode == 3) {
      setOnTouchListener(new HandPrintTouchListener(this, getContext()));
    } else {
      applyTransform();
      setOnTouchListener(null);
    }
    invalidate();
  }

  @Override
  public final void scheduleAnimation(long delay) {
    // The flag is consumed by updateBounds; if the template or layout rectangle is still missing,
    // it stays pending for a later call.
    animationPending = true;
    animationDelay = delay;
    updateBounds();
  }

  public EmbedStamp embedStamp;
  public int paperType;
  public Template template;

  /** スタンプ画像. */
  public Bitmap stampBitmap;
  /**
   * Source rectangle covering the whole bitmap, passed to drawBitmap.
   */
  public final Rect bitmapRect = new Rect();

  /** テンプレート座標系でのスタンプ領域. */
  public final RectF stampRect = new RectF();

  /** 画像の描画領域. */
  public final RectF displayRect = new RectF();

  /** 画像の回転量 (度). */
  public float rotation;
  /** スナップ前の回転量 (度). */
  public float pendingRotation;
  /**
   * Rotation by the current angle about the centre of displayRect in screen pixels; it is rebuilt
   * in updateBounds and used for the handle positions and the hit region.
   */
  public final Matrix rotateMatrix = new Matrix();

  /** 拡大縮小開始時のスタンプ領域. */
  public RectF startRect = null;
  /** 拡大縮小で使う行列. */
  public Matrix scaleMatrix = null;

  /** 枠線の描画領域. */
  public final RectF borderRect = new RectF();

  /**
   * Pixels the border sits outside displayRect on each side.
   */
  public final float strokeMargin;

  public float minTouchSize = 0f;
  public final RectF touchBounds = new RectF();
  /** タッチ領域を最小サイズまで広げたときtrue. */
  public boolean enlarged = false;
  /** 押下中に枠を強調表示するか. */
  public boolean showHandles;

  /** 同じバウンドをつかいまわす. */
  public final RectF outlineBounds = new RectF();

  /** 拡大・縮小・回転ハンドル. */
  public final Drawable rotateHandle;
  public final Drawable resizeHandle;

  public int drawMode;

  /** 枠の点線用のペイント. */
  public final Paint strokePaint = new Paint();
  public final Paint strokePaintAlt = new Paint();
  public final Paint borderPaint = new Paint();
  public final Paint borderPaintAlt = new Paint();
  public final Paint centerPaint = new Paint();
  public final Paint fillPaint = new Paint();


  public final Rect rotateHandleRect = new Rect();
  public final Rect resizeHandleRect = new Rect();

  /**
   * Cached hit area, cleared on every updateBounds.
   */
  public final Region clickableRegion = new Region();
  public final Path outlinePath = new Path();

  @Override
  public Region getClickableRegion() {
    // The region is touchBounds rotated like the drawing, clipped to the rotated path's own
    // bounds, because Region.setPath needs a clip region.
    if (clickableRegion.isEmpty()) {
      Path path = outlinePath;
      RectF b = outlineBounds;
      path.reset();
      path.addRect(touchBounds, Path.Direction.CW);
      path.transform(rotateMatrix);
      path.computeBounds(b, true);
      clickableRegion.setPath(path, new Region((int) b.left, (int) b.top, (int) b.right, (int) b.bottom));
    }
    return clickableRegion;
  }

  /**
   * 要素の位置・サイズ・回転量を更新する.
   */
  public final void updateBounds() {
    // Without a layout rectangle and a template there is no screen mapping, so nothing is updated
    // or redrawn.
    if (templateLayoutRect != null && template != null) {
      // テンプレート上の位置を画面座標に変換する.
      displayRect.left = templateLayoutRect.left + stampRect.left * templateScale;
      displayRect.top = templateLayoutRect.top + stampRect.top * templateScale;
      displayRect.right = displayRect.left + (stampRect.width() * templateScale);
      displayRect.bottom = displayRect.top + (stampRect.height() * templateScale);

      borderRect.left = displayRect.left - strokeMargin;
      borderRect.top = displayRect.top - (strokeMargin);
      borderRect.right = displayRect.right + strokeMargin;
      borderRect.bottom = displayRect.bottom + (strokeMargin);

      touchBounds.set(borderRect);
      // Both axes grow by the same amount until the smaller side reaches minTouchSize. For
      // example, a 30×80 border with a minimum of 48 grows by 9 per side to 48×98.
      if ((touchBounds.width() < minTouchSize) || (touchBounds.height() < minTouchSize)) {
        float shrink = (minTouchSize - Math.min(touchBounds.width(), touchBounds.height())) / 2f;
        touchBounds.left -= shrink;
        touchBounds.top -= shrink;
        touchBounds.right += shrink;
        touchBounds.bottom += shrink;
        enlarged = true;
      } else {
        enlarged = false;
      }
      // Handles are first centred on the unrotated top-left and bottom-right corners; width()/2 is
      // integer division.
      rotateHandleRect.offsetTo(
          (int) (touchBounds.left - rotateHandleRect.width() / 2),
          (int) (touchBounds.top - rotateHandleRect.height() / 2));
      resizeHandleRect.offsetTo(
          (int) (touchBounds.right - resizeHandleRect.width() / 2),
          (int) (touchBounds.bottom - resizeHandleRect.height() / 2));

      float cxH = displayRect.centerX();
      float cyH = displayRect.centerY();
      float degH = rotation;
      // The pivot matches canvas.rotate in onDraw, so the handles follow the drawn corners. Only
      // the handle centres are moved, which keeps the handle drawables upright.
      rotateMatrix.setRotate(degH, cxH, cyH);
      float handleCenterX = rotateHandleRect.exactCenterX();
      float handleCenterY = rotateHandleRect.exactCenterY();
      float[] rotatePts = {handleCenterX, handleCenterY};
      rotateMatrix.mapPoints(rotatePts);
      // Offsets are truncated to whole pixels.
      rotateHandleRect.offset((int) (rotatePts[0] - handleCenterX), (int) (rotatePts[1] - handleCenterY));
      float handleCenterX1 = resizeHandleRect.exactCenterX();
      float handleCenterY1 = resizeHandleRect.exactCenterY();
      float[] resizePts = {handleCenterX1, handleCenterY1};
      rotateMatrix.mapPoints(resizePts);
      resizeHandleRect.offset(
          (int) (resizePts[0] - handleCenterX1), (int) (resizePts[1] - handleCenterY1));

      // 点判定エリアを未計算状態に戻す.
      clickableRegion.setEmpty();

      invalidate();

      // The flag is cleared before posting, so each scheduleAnimation yields one scale from 1.2 to
      // 1 about the stamp centre.
      if (animationPending) {
        animationPending = false;
        Animation scaleOnce = new ScaleAnimation(
            1.2f, 1f, 1.2f, 1f,
            displayRect.centerX() + getLeft(), displayRect.centerY() + getTop());
        scaleOnce.setInterpolator(new OvershootInterpolator(5f));
        scaleOnce.setDuration(500);
        postDelayed(new TaskRunnable(this, scaleOnce, 4, false), animationDelay + 300);
      }
    }
  }

  /**
   * 変形結果をモデルに反映する.
   */
  public final void applyTransform() {
    // A null scaleMatrix means no scale gesture is in progress, so the model is left untouched.
    if (scaleMatrix == null) {
      return;
    }

    embedStamp.setCenterX(Math.round(stampRect.centerX()));
    embedStamp.setCenterY(Math.round(stampRect.centerY()));
    float scale = AppHelpers.getMatrixScale(scaleMatrix);
    // The gesture factor multiplies the stored scale; for example, a model scale of 1.5 and a
    // factor of 2 store 3.
    float nextScale = embedStamp.getScale() * scale;
    embedStamp.setScale(nextScale);
    embedStamp.setRotation(rotation);

    // スナップ表示を解除する.
    snapped = false;
    // Clearing these makes the next clampScale capture a fresh starting rectangle.
    startRect = null;
    scaleMatrix = null;
  }

  /**
   * スタンプ画像を読み込み、表示領域を求める.
   */
  public final void loadStamp() {
    // すでにあれば何もしない。読み込まれていなければサイズをもとめる.
    if (stampBitmap != null && !stampBitmap.isRecycled()) {
      // A loaded bitmap is kept; one recycled by onStop is loaded again.
      return;
    }
    Stamp stamp = embedStamp.getStamp();
    Resources r = getResources();
    stampBitmap = stamp.getStampBitmap(r);
    if (stampBitmap == null) {
      return;
    }

    bitmapRect.left = 0;
    bitmapRect.top = 0;
    bitmapRect.right = stampBitmap.getWidth();
    bitmapRect.bottom = stampBitmap.getHeight();
    // The bitmap's pixel size is written back to the Stamp model.
    stamp.setWidth(stampBitmap.getWidth());
    stamp.setHeight(stampBitmap.getHeight());

    // The bitmap-sized rectangle is centred on the model centre and then scaled about that centre.
    // For example, 100×60 at (500,300) with scale 2 becomes (400,240)-(600,360).
    stampRect.set(bitmapRect);
    stampRect.offset(
      embedStamp.getCenterX() - stamp.getWidth() / 2f,
      embedStamp.getCenterY() - stamp.getHeight() / 2f);
    scaleMatrix = new Matrix();
    scaleMatrix.setScale(
      embedStamp.getScale(),
      embedStamp.getScale(),
      stampRect.centerX(),
      stampRect.centerY());
    scaleMatrix.mapRect(stampRect);
    // The matrix is dropped again so that applyTransform does not treat the model's own scale as a
    // pending gesture.
    scaleMatrix = null;
    updateBounds();
  }


  @Override
  public void onStart() {
    loadStamp();
  }

  @Override
  public void onResume() {
    loadStamp();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int w = MeasureSpec.getSize(widthMeasureSpec);
    int h = MeasureSpec.getSize(heightMeasureSpec);

    // Whatever size the parent's spec carries is used for both dimensions, whatever the spec mode.
    setMeasuredDimension(w, h);
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onStop() {
    // The bitmap is released while stopped; onStart and onResume reload it through loadStamp.
    if (stampBitmap != null) {
      stampBitmap.recycle();
      stampBitmap = null;
    }
  }

  @Override
  public void setContentSize(int widthSize, int heightSize) {
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // 非表示になっているときは何もしない.
    if (getVisibility() != View.VISIBLE) {
      return;
    }
    // The clip and rotation apply only to the bitmap and border. The handles are drawn after
    // restore, since their positions were already rotated in updateBounds.
    canvas.save();
    // 編集モード以外は印刷範囲でクリップする.
    if (focusMode != 3) {
      if (clipRect != null) {
        canvas.clipRect(clipRect, Region.Op.INTERSECT);
      }
    }
    canvas.rotate(rotation, displayRect.centerX(), displayRect.centerY());
    if ((stampBitmap != null) && !stampBitmap.isRecycled()) {
      canvas.drawBitmap(stampBitmap, bitmapRect, displayRect, null);
    }
    if (focusMode == 3) {

      if (pressed) {
        canvas.drawRect(borderRect, fillPaint);
      }
      // The highlight paints are used when the angle is snapped, or when showHandles is on and the
      // view or the resize handle is pressed or selected.
      boolean recent = snapped || (showHandles && (pressed || pressedHandle(resizeHandle)));
      // When the touch area was enlarged, its outline is drawn as well.
      if (enlarged) {
        RectF b = touchBounds;
        if (recent) {
          canvas.drawRect(b, borderPaintAlt);
        } else {
          canvas.drawRect(b, borderPaint);
        }
      }
      if (drawMode == 1) {
        canvas.drawRect(borderRect, centerPaint);
      }
      if (recent) {
        canvas.drawRect(borderRect, strokePaintAlt);
      } else {
        canvas.drawRect(borderRect, strokePaint);
      }
    }
    canvas.restore();
    if (focusMode == 3) {
      if (rotateHandle != null) {
        rotateHandle.setBounds(rotateHandleRect);
        rotateHandle.draw(canvas);
      }
      if (resizeHandle != null) {
        resizeHandle.setBounds(resizeHandleRect);
        resizeHandle.draw(canvas);
      }
    }
  }

  @Override
  public boolean isInteractive() {
    // Mode 1 is the only non-interactive mode.
    return focusMode != 1;
  }

  @Override
  public boolean performClick() {
    // Click listeners still run through super, but the click is reported as not handled.
    super.performClick();
    return false;
  }

  @Override
  public void setPressState(boolean pressed) {
  }

  @Override
  public boolean matchesModel(Object object) {
    if (object instanceof EmbedStamp) {
      // Matching is by id, so another EmbedStamp instance with the same id also matches.
      return ((EmbedStamp) object).getId() == embedStamp.getId();
    }
    return false;
  }

  @Override
  public Object getModelObject() {
    return embedStamp;
  }

  public final void rotateBy(float degrees) {
    // pendingRotation keeps the raw angle, so leaving the snap zone resumes smoothly. Java's %
    // keeps the sign, so 93 gives m 3 and snaps to 90, 87 gives toNext -3 and snaps to 90, -88
    // gives toPrev 2 and snaps to -90, and 45 stays at 45.
    pendingRotation = pendingRotation - degrees;
    // 90度単位の角度に近ければスナップする.
    float m = pendingRotation % 90f;
    if (-5f < m && m < 5f) {
      rotation = pendingRotation - m;
      snapped = true;
    } else if (m > 0f) {
      float toNext = m - 90f;
      if (-5f < toNext && toNext < 5f) {
        rotation = pendingRotation - toNext;
        snapped = true;
      } else {
        rotation = pendingRotation;
        snapped = false;
      }
    } else if (m < 0f) {
      float toPrev = m + 90f;
      if (-5f < toPrev && toPrev < 5f) {
        rotation = pendingRotation - toPrev;
        snapped = true;
      } else {
        rotation = pendingRotation;
        snapped = false;
      }
    } else {
      rotation = pendingRotation;
      snapped = false;
    }
    updateBounds();
  }

  /**
   * 要素の論理サイズを変更します.
   */
  public final void scaleStamp(float xScale) {
    // The clamped factor is committed to the model at once, and the gesture state is cleared. The
    // model centre is taken from stampRect after clampScale has recentred it.
    xScale = clampScale(xScale);
    startRect = null;
    scaleMatrix = null;
    embedStamp.setCenterX(Math.round(stampRect.centerX()));
    embedStamp.setCenterY(Math.round(stampRect.centerY()));
    embedStamp.setScale(embedStamp.getScale() * xScale);
  }

  public final float clampScale(float xScale) {
    // The factor is always relative to startRect, which the first call of a gesture captures. If
    // the smaller side would fall below 20 units, the factor is recomputed to make it exactly 20.
    // For example, a 100×40 start with 0.25 would give 25×10, so the factor becomes 0.5 and the
    // result is 50×20.
    if (xScale == 0f) {
      // 0倍にならないよう最小値に置き換える.
      xScale = STAMP_SCALE_LOWER_BOUND;
    }
    RectF centerBounds = stampRect;
    RectF startBounds = startRect;
    if (startBounds == null) {
      startRect = startBounds = new RectF(centerBounds);
      scaleMatrix = new Matrix();
    }
    Matrix scaler = scaleMatrix;
    scaler.setScale(xScale, xScale, startBounds.centerX(), startBounds.centerY());
    centerBounds.set(startBounds);
    scaler.mapRect(centerBounds);
    // 最小サイズを下回らないようにする.
    if (Math.min(centerBounds.width(), centerBounds.height()) < 20) {
      xScale =
          STAMP_SCALE_HORIZON / Math.min(startBounds.width(), startBounds.height());
      scaler.setScale(xScale, xScale, startBounds.centerX(), startBounds.centerY());
      centerBounds.set(startBounds);
      scaler.mapRect(centerBounds);
    }

    updateBounds();
    return xScale;
  }

  /**
   * Reads the drawable's current state set, such as the one setElementPressed assigns.
   */
  private static boolean pressedHandle(Drawable handle) {
    if (handle == null) {
      return false;
    }
    int[] states = handle.getState();
    for (int state : states) {
      if (state == android.R.attr.state_pressed || state == android.R.attr.state_selected) {
        return true;
      }
    }
    return false;
  }

  private static final float STAMP_SCALE_LOWER_BOUND = 1e-05f;
  private static final float STAMP_SCALE_HORIZON = 20;
}
