/*
 * Completes a ToggleAnimation's show/hide run when its animator ends, telling a natural end apart
 * from a cancel.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ToggleAnimatorListener extends AnimatorListenerAdapter {

    public boolean isCancelled = false;
    public final ToggleAnimation owner;

    public ToggleAnimatorListener(ToggleAnimation toggleAnimation) {
        this.owner = toggleAnimation;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // Android calls onAnimationEnd after onAnimationCancel, so this flag marks the coming end
        // callback to be ignored.
        this.isCancelled = true;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        if (this.isCancelled) {
            // The flag is cleared here so the next run of the animator ends normally.
            this.isCancelled = false;
            return;
        }
        ToggleAnimation toggleAnimation = this.owner;
        // An exact 0.0 end value means the run finished hidden, and the state returns to 0. Any
        // other value counts as shown: the state becomes 2 and the host view is invalidated to
        // redraw.
        if (((Float) toggleAnimation.showHideAnimator.getAnimatedValue()).floatValue() == 0.0f) {
            toggleAnimation.animationState = 0;
            toggleAnimation.setState(0);
            return;
        }
        toggleAnimation.animationState = 2;
        toggleAnimation.hostView.invalidate();
    }
}
