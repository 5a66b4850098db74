// The caption animator listener of Material's text-field indicator (IndicatorViewController) that
// R8 merged into TextAnimatorListener as its mode 1. It reaches that package-private class, and no
// caller builds this mode, so it stays out of the build; the editor's mode 0 is in
// TextAnimatorListener.java.
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

public final class TextAnimatorListener extends AnimatorListenerAdapter {
    public final TextView textView;
    public final int textResId;
    public final Object targetView;
    public final Object owner;
    public final int endTextResId;

    /**
     * 新しいテキストを表示し、終了時に古いテキストを隠すパターン
     */
    public TextAnimatorListener(CaptionIndicator holder, int textResId, TextView textView, int endTextResId, TextView newTextView) {
        this.owner = holder;
        this.textResId = textResId;
        this.textView = textView;
        this.endTextResId = endTextResId;
        this.targetView = newTextView;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        TextView newTextView = (TextView) this.targetView;
        if (newTextView != null) {
            // The new caption is made visible at alpha 0 so the running animation can fade
            // it in.
            newTextView.setVisibility(View.VISIBLE);
            newTextView.setAlpha(0f);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        TextView newTextView = (TextView) this.targetView;
        CaptionIndicator holder = (CaptionIndicator) this.owner;
        // Record the shown caption and drop the animator reference before resetting views.
        holder.displayedCaption = textResId;
        holder.captionAnimator = null;
        if (textView != null) {
            textView.setVisibility(View.INVISIBLE);
            // In this mode endTextResId is a flag, not a resource. A value of 1 also
            // clears the error view's text.
            if(endTextResId == 1) {
                if (holder.errorView != null)
                    holder.errorView.setText(null);
            }
        }
        if (newTextView != null) {
            // Clears any offset and alpha left by the animation, so the caption ends fully
            // shown in place.
            newTextView.setTranslationY(0f);
            newTextView.setAlpha(1f);
        }
    }
}
