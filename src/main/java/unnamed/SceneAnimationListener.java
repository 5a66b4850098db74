package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

import jp.dradetro.designkit.app.activity.order.EditDesignMessageActivity;

/**
 * Second half of the header slide of EditDesignMessageActivity: as the label slides back in it
 * shows the next scene's title; at the end the next scene's fragment is put in place.
 */
public final class SceneAnimationListener extends AnimatorListenerAdapter {
    public final EditDesignMessageActivity activity;
    public final int nextScene;
    public final TextView label;
    public final SceneChangeRunnable sceneChange;

    public SceneAnimationListener(EditDesignMessageActivity activity, int nextScene, TextView label, SceneChangeRunnable sceneChange) {
        this.activity = activity;
        this.nextScene = nextScene;
        this.label = label;
        this.sceneChange = sceneChange;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        label.setText(sceneChange.fragment.getToolbarTitleId());
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        sceneChange.run();
    }
}
