/*
 * One listener class serves two roles picked by animationType: type 0 marks the owner's controller
 * as animating when an animation starts, and type 1 clears that mark when one ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    public final int animationType;
    public final VisibilityOwner owner;

    @Override
    public void onAnimationEnd(Animator animation) {
        // Any other type, including type 0 at the end, falls through to the adapter's empty
        // handler.
        switch(this.animationType) {
            case 1:
                this.owner.controller.setAnimating(false);
                return;
            default:
                super.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch(this.animationType) {
            case 0:
                this.owner.controller.setAnimating(true);
                return;
            default:
                super.onAnimationStart(animation);
        }
    }

    public VisibilityAnimatorListener(VisibilityOwner owner, int animationType) {
        super();
        this.animationType = animationType;
        this.owner = owner;
    }
}
