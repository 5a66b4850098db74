package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import jp.dradetro.designkit.app.activity.design.EditDesignActivity;

/**
 * Runs in one of two modes, fixed by the constructor. targetView and owner change type with the
 * mode: SceneApplyAction and EditDesignActivity in mode 0, TextView and CaptionIndicator in mode
 * 1.
 */
public final class TextAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final TextView textView;
    public final int textResId;
    public final Object targetView;
    public final Object owner;
    public final int endTextResId;

    /**
     * 開始時にテキストを設定し、終了時にシーンを表示するパターン
     */
    public TextAnimatorListener(TextView textView, int textResId, SceneApplyAction listener, EditDesignActivity activity, int endTextResId) {
        this.mode = 0;
        this.textView = textView;
        this.textResId = textResId;
        this.targetView = listener;
        this.owner = activity;
        this.endTextResId = endTextResId;
    }

    /**
     * 新しいテキストを表示し、終了時に古いテキストを隠すパターン
     */
    public TextAnimatorListener(CaptionIndicator holder, int textResId, TextView textView, int endTextResId, TextView newTextView) {
        // Parameter order differs from the mode-0 constructor, so check argument positions at call
        // sites.
        this.mode = 1;
        this.owner = holder;
        this.textResId = textResId;
        this.textView = textView;
        this.endTextResId = endTextResId;
        this.targetView = newTextView;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        switch(this.mode) {
            case 0:
                this.textView.setText(textResId);
                break;
            default:
                TextView newTextView = (TextView) this.targetView;
                if (newTextView != null) {
                    // The new caption is made visible at alpha 0 so the running animation can fade
                    // it in.
                    newTextView.setVisibility(View.VISIBLE);
                    newTextView.setAlpha(0f);
                }
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch(this.mode) {
            case 0:
                // Both branches show the scene with the same arguments.
                SceneApplyAction listener = (SceneApplyAction) this.targetView;
                switch (listener.mode) {
                    case 0: listener.activity.showSceneFragment(listener.scene, true); break;
                    default:
                        listener.activity.showSceneFragment(listener.scene, true); break;
                }
                ((EditDesignActivity)this.owner).mButtonOk.setText(endTextResId);
                break;
            default:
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
                break;
        }
    }
}
