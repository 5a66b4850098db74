package unnamed;

import android.animation.ValueAnimator;

import jp.dradetro.designkit.app.fragment.OverscrollTouchListener;

/**
 * Update listener of the rubber band's spring-back: each animated value is the list's translation.
 */
public final class OverscrollAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final OverscrollTouchListener listener;
    public final int kind;

    public OverscrollAnimatorListener(OverscrollTouchListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        listener.recyclerView.setTranslationY((Float) animation.getAnimatedValue());
    }
}
