/*
 * Draws a mask color over the whole layer, then paints a highlight view and an attention view
 * through it at their on-screen positions, so they look uncovered while the rest is dimmed. The
 * layer starts hidden. fadeIn or showAttentionLayer makes it visible and animates alpha up, and
 * fadeOut animates alpha back down; both keep their animator in currentAnimator so a running one
 * can be finished first. While showing, it consumes touches. Once a dismiss is requested, a touch
 * starts the fade-out, and a touch over the highlight or attention rectangle passes through to the
 * views below.
 */
package jp.veltevo.nengacore.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.ActionListener;
import unnamed.LayerAnimationListener;
import unnamed.LayerTransition;
import jp.veltevo.nengacore.R;

// 注目促しレイヤー
public class AttentionMaskLayer extends FrameLayout {
    /**
     * Filled with the color read from styled attribute index 1, which falls back to 0
     * (transparent).
     */
    public Paint maskPaint = null;
    /**
     * Resource id from attribute index 0, resolved to highlightView on the first draw. It is reset
     * to 0 when the lookup fails, so the lookup is not repeated every frame.
     */
    public int highlightViewId = 0;
    public View highlightView = null;
    /**
     * Reused by dispatchDraw to avoid allocating each frame. highlightRect and attentionRect keep
     * the positions from the last draw for the hit tests in onTouchEvent.
     */
    public final Rect highlightRect = new Rect();
    public final Rect layerRect = new Rect();
    public View attentionView = null;
    public final Rect attentionRect = new Rect();

    /**
     * When true, a dismissing touch over the highlight view passes through to it.
     */
    public boolean transmitHighlightTouch = true;
    public boolean showing = false;
    public boolean dismissRequested = false;

    public ActionListener dismissListener;

    public Animator currentAnimator;

    public AttentionMaskLayer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Hidden at runtime until faded in, but left visible in the layout editor so it can be
        // previewed there.
        if (! isInEditMode()) {
            setVisibility(View.GONE);
        }
        setWillNotDraw(false);

        TypedArray tas = context.obtainStyledAttributes(attrs, R.styleable.AttentionMaskLayer, 0, 0);
        int color = tas.getColor(1, 0);
        highlightViewId = tas.getResourceId(0, 0);
        tas.recycle();

        maskPaint = new Paint();
        maskPaint.setColor(color);
        maskPaint.setStyle(Paint.Style.FILL);
    }

    public final void fadeOut() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        // fade-out animation
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.end();
            currentAnimator = null;
            if (getVisibility() != View.VISIBLE) {
                return;
            }
        }
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        animator.setDuration(400);
        animator.addListener(new LayerAnimationListener(this, 2));
        currentAnimator = animator;
        animator.start();
    }

    public final void fadeIn(LayerTransition layerTransition) {
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        showing = true;
        setVisibility(View.VISIBLE);
        // Alpha starts at 0 so the transition can fade in from fully transparent. showing is set
        // before the animation, so touches are captured at once.
        setAlpha(0.0f);

        currentAnimator = layerTransition.createAnimator(this, new LayerAnimationListener(this, 1));
        currentAnimator.start();
    }

    /** Fades in with a plain alpha transition. */
    public final void showAttentionLayer() {
        // The transition receives this layer and the listener and returns an animator with the
        // listener attached; fadeIn starts it.
        fadeIn((layer, listener) -> {
            ObjectAnimator animator = ObjectAnimator.ofFloat(layer, "alpha", 0.0f, 1.0f);
            animator.setDuration(400);
            animator.addListener(listener);
            return animator;
        });
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        final View root;
        // The lookup needs the root view, so it waits until drawing time, when the layer is
        // attached.
        if (highlightView == null && highlightViewId != 0 && (root = getRootView()) != null) {
            highlightView = root.findViewById(highlightViewId);
            if (highlightView == null) {
                highlightViewId = 0;
            }
        }

        //---------------------------------
        // マスク

        // マスクをかける
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);

        final Rect globalRect = layerRect;
        // The layer's own global rectangle is the origin for translating each copied view into
        // layer coordinates. For example, a highlight at global (40, 300) over a layer at (0, 100)
        // is drawn at (40, 200).
        getGlobalVisibleRect(globalRect);

        //---------------------------------
        // マスクされていない状態で描画されるView

        if (highlightView != null) {
            canvas.save();
            final Rect hlRect = highlightRect;
            highlightView.getGlobalVisibleRect(hlRect);
            // スクリーン座標上の位置をもとにLayer上のオフセットを決定
            canvas.translate(hlRect.left - globalRect.left, hlRect.top - globalRect.top);
            highlightView.draw(canvas);
            canvas.restore();
        }

        //---------------------------------
        // 注目を促すView

        if (attentionView != null) {
            canvas.save();
            // The attention view is made visible only for this draw call and then hidden again.
            // Outside the layer it stays invisible and shows up only on top of the mask.
            attentionView.setVisibility(View.VISIBLE);
            final Rect attRect = attentionRect;
            attentionView.getGlobalVisibleRect(attRect);
            canvas.translate(attRect.left - globalRect.left, attRect.top - globalRect.top);
            attentionView.draw(canvas);
            attentionView.setVisibility(View.INVISIBLE);
            canvas.restore();
        }

        // The layer's own children draw last, above the mask and the copied views.
        super.dispatchDraw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        //---------------------------------
        // Dismissリクエストが来ていた場合マスクを消す

        if (dismissRequested) {
            // A touch while a dismiss is pending starts the fade. The same touch is then tested
            // below for pass-through.
            fadeOut();
        }

        if (showing) {
            if (dismissRequested) {
                dismissRequested = false;

                int x, y;

                //---------------------------------
                // ハイライト対象へのタッチ処理

                if (transmitHighlightTouch) {
                    // Raw coordinates are compared with the rectangle stored by the last draw, not
                    // with a fresh measurement.
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    // タッチ位置がハイライト対象の上にある場合は
                    // タッチを消費せずに下のViewへ通す
                    if (highlightRect.contains(x, y)) {
                        invalidate();
                        return false;
                    }
                }
                //---------------------------------
                // クリックした場所が注目を促すViewの上にあったら
                // タッチを消費せずに下のViewへ通す

                if (attentionView != null) {
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    if (attentionRect.contains(x, y)) {
                        invalidate();
                        return false;
                    }
                }

            }
            // Any other touch while showing is consumed, so views below the mask do not receive
            // it.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setAttentionView(View view) {
        attentionView = view;
    }

    public void setHighlightView(View view) {
        highlightView = view;
    }

    public void setOnDismissAttentionMaskLayerListener(ActionListener listener) {
        dismissListener = listener;
    }

    public void setTransmitHighlightViewTouch(boolean transmitHighlightTouch) {
        this.transmitHighlightTouch = transmitHighlightTouch;
    }
}
