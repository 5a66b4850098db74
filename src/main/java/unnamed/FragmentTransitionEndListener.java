/*
 * Finishes an animated fragment view change when its Animator ends. The ViewGroup in fragment.a is
 * told the view's transition is over, state from operation.a is applied to the view when isPop is
 * set, and then effectsCallback.a runs. A verbose log line follows when
 * androidx.fragment.app.o.H(2) holds.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public final class FragmentTransitionEndListener extends AnimatorListenerAdapter
{
    public final androidx.fragment.app.f fragment;
    public final androidx.fragment.app.u operation;
    public final androidx.fragment.app.d effectsCallback;
    public final boolean isPop;
    public final View view;
    
    public FragmentTransitionEndListener(final androidx.fragment.app.f fragment, final View view, final boolean isPop, final androidx.fragment.app.u operation, final androidx.fragment.app.d effectsCallback) {
        this.fragment = fragment;
        this.view = view;
        this.isPop = isPop;
        this.operation = operation;
        this.effectsCallback = effectsCallback;
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        animator.getClass();
        final ViewGroup a = this.fragment.a;
        final View view = this.view;
        // endViewTransition releases a view the ViewGroup was keeping drawn for the animation;
        // without it, a view being removed could stay on screen.
        a.endViewTransition(view);
        if (this.isPop) {
            view.getClass();
            BundleFactory.applyState(view, this.operation.a);
        }
        this.effectsCallback.a();
        if (androidx.fragment.app.o.H(2)) {
            Log.v("FragmentManager", "Animator from operation " + this.operation + " has ended.");
        }
    }
}
