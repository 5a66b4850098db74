// Library bodies that R8 merged into AnimatorCallback: AppCompat ActionBarOverlayLayout's top
// animator listener, a Material focus-ring animator listener (newer than the Material
// served), and two listeners of library animations, a repeating cycle and a finish callback,
// whose classes nothing here holds. They reach members the served library keeps private or classes it lacks, and no
// caller builds these types, so they stay out of the build; the rest is in AnimatorCallback.java.
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.focus.FocusRingDrawable;

import jp.dradetro.designkit.app.dialog.TemplateDetailDialog;
import jp.veltevo.nengacore.widget.ScrollSelectionButtonBar;

/**
 * One listener class serves several targets. The type must match the target's class, or the cast
 * in that case throws ClassCastException.
 */
public final class AnimatorCallback extends AnimatorListenerAdapter {
    @Override
    public void onAnimationEnd(Animator animator) {
        int kind = this.type;
        // 4 is View.INVISIBLE. It becomes View.VISIBLE (0) only when the select button is
        // selected.
        int visibility = 4;
        Object target = this.target;
        switch (kind) {
            case 0:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) target;
                actionBarOverlayLayout.C = null;
                actionBarOverlayLayout.o = false;
                // Type 0 resets the overlay the same way on end and on cancel.
                return;
            case 1:
                CyclingAnimation cycle = (CyclingAnimation) target;
                // The cycle is reset before the same animator starts again, so the animation
                // repeats each time it ends.
                cycle.resetCycle();
                cycle.animator.start();
                return;
            case 6:
                ((AnimationTarget) target).onAnimationFinished();
                // The listener is removed so onAnimationFinished runs once for this animator.
                animator.removeListener(this);
                return;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        int kind = this.type;
        int visibility = 4;
        Object target = this.target;
        switch (kind) {
            case 0:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) target;
                actionBarOverlayLayout.C = null;
                actionBarOverlayLayout.o = false;
                return;
            case 2:
                super.onAnimationCancel(animator);
                FocusRingDrawable focusRingDrawable = (FocusRingDrawable) target;
                // Type 2 acts only on cancel, where q is set to 1.0 before redrawing.
                focusRingDrawable.q = 1.0f;
                focusRingDrawable.invalidateSelf();
                return;
        }
    }
}
