package jp.veltevo.nengacore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import jp.veltevo.nengacore.R;

/**
 * Row of buttons (in a horizontal scroller) that draws a highlight behind the selected button.
 * After the buttons' selected flags change, updateSelection slides the highlight to the newly
 * selected one.
 */
public class ScrollSelectionButtonBar extends LinearLayout {
    public final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The highlight as drawn now. */
    public final RectF selectionRect = new RectF();
    /** Where the highlight goes: the selected button's bounds (empty when none is selected). */
    public final RectF targetRect = new RectF();
    public Animator selectionAnimator;

    public ScrollSelectionButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        selectionPaint.setColor(getResources().getColor(R.color.selection_bar_highlight));
    }

    /** Moves the highlight to the selected button, sliding when one was highlighted before. */
    public void updateSelection() {
        findTarget();
        if (selectionAnimator != null) {
            selectionAnimator.removeAllListeners();
            selectionAnimator.cancel();
            selectionAnimator = null;
        }
        if (selectionRect.isEmpty() || targetRect.isEmpty() || getWidth() == 0) {
            selectionRect.set(targetRect);
            invalidate();
            return;
        }
        final RectF from = new RectF(selectionRect);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(250);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            selectionRect.set(from.left + (targetRect.left - from.left) * f,
                    from.top + (targetRect.top - from.top) * f,
                    from.right + (targetRect.right - from.right) * f,
                    from.bottom + (targetRect.bottom - from.bottom) * f);
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                selectionAnimator = null;
                selectionRect.set(targetRect);
                invalidate();
            }
        });
        selectionAnimator = animator;
        animator.start();
    }

    private void findTarget() {
        targetRect.setEmpty();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isSelected()) {
                targetRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                return;
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Buttons added or resized: the highlight follows without animating.
        if (selectionAnimator == null) {
            findTarget();
            selectionRect.set(targetRect);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (!selectionRect.isEmpty()) {
            float radius = selectionRect.height() / 2;
            canvas.drawRoundRect(selectionRect, radius, radius, selectionPaint);
        }
        super.dispatchDraw(canvas);
    }
}
