package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.veltevo.nengacore.widget.AttentionMaskLayer;

/**
 * The my-design help mask of the home screen: fades it in, and once it is dismissed records that
 * the help was seen, so it is not offered again.
 */
public final class MaskDismissListener implements ActionListener, LayerTransition {
    public final HomeActivity activity;

    public MaskDismissListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public Animator createAnimator(AttentionMaskLayer layer, LayerAnimationListener listener) {
        Animator animator = AnimatorInflater.loadAnimator(activity.getApplicationContext(), R.animator.help_animator_background);
        animator.setTarget(layer);
        animator.setStartDelay(300);
        animator.addListener(listener);
        return animator;
    }

    @Override
    public void onHelpLayerDismissed() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean("helpHomeMyDesignConfirmed", true);
        editor.apply();
    }
}
