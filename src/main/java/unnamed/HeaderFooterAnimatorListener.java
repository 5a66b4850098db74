/*
 * Once an animation ends, nulls the TemplatesFragment field that held the header or footer
 * animator. The kind fixed at construction chooses which field. The listener reads and writes the
 * fragment's fields directly and keeps no state of its own.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import jp.dradetro.designkit.app.fragment.TemplatesFragment;

public final class HeaderFooterAnimatorListener extends AnimatorListenerAdapter
{
    public final int              kind;
    public final TemplatesFragment fragment;
    
    public HeaderFooterAnimatorListener(final TemplatesFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        // Example: kind 2 takes the header branch, while kind 5 falls into default and nulls
        // footerAnimator just as kind 1 does.
        final int kind = this.kind;
        final TemplatesFragment fragment = this.fragment;
        // Kinds 0 and 2 clear headerAnimator; 1 and all other kinds clear footerAnimator.
        switch (kind) {
            default: {
                // Clearing the field at the end marks that animator as finished.
                fragment.footerAnimator = null;
                return;
            }
            case 0:
            case 2: {
                fragment.headerAnimator = null;
                return;
            }
            case 1: {
                fragment.footerAnimator = null;
                return;
            }
        }
    }
}
