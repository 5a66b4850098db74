/*
 * Listener that cancels a fragment view animation. It clears the view's animation, ends the view
 * transition on the container field, calls a() on the fragment object, and logs the cancelled
 * operation.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public final class FragmentAnimationCanceler implements CancelListener {
    public final View view;
    public final androidx.fragment.app.f fragmentContainer;
    public final androidx.fragment.app.d fragment;
    public final androidx.fragment.app.u operation;

    public FragmentAnimationCanceler(View paramView, androidx.fragment.app.d paramFragment, androidx.fragment.app.f paramFragmentContainer, androidx.fragment.app.u paramOperation) {
        this.view = paramView;
        this.fragmentContainer = paramFragmentContainer;
        this.fragment = paramFragment;
        this.operation = paramOperation;
    }

    @Override
    public final void onCancel() {
        this.view.clearAnimation();
        // Runs after clearAnimation so the transition ends on a view with no running animation.
        this.fragmentContainer.a.endViewTransition(this.view);
        this.fragment.a();
        // Level 2 matches Log.VERBOSE, so the message is only built when verbose fragment logging
        // is on.
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Animation from operation " + this.operation + " has been cancelled.");
        }
    }
}
