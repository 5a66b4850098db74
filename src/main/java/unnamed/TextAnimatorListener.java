package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import jp.dradetro.designkit.app.activity.design.EditDesignActivity;

/**
 * The end of the editor's title slide: the title takes the next scene's text when the second half
 * starts, and when it ends the next scene is shown and the OK button takes its text. (The
 * text-field caption listener merged into this class is in TextAnimatorListener.2.java.)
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

    @Override
    public final void onAnimationStart(Animator animation) {
        switch(this.mode) {
            case 0:
                this.textView.setText(textResId);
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
                    case 0: listener.activity.showFragment(listener.scene, true); break;
                    default:
                        listener.activity.showFragment(listener.scene, true); break;
                }
                ((EditDesignActivity)this.owner).okButton.setText(endTextResId);
                break;
        }
    }
}
