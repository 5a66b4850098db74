/*
 * Drives one of two help overlays on the design editor, building its show animation and handling
 * its dismissal. createAnimator picks the set of overlay views to animate from the type value.
 * onHelpLayerDismissed then records in the default shared preferences that the help was seen and
 * posts a dismiss action on EventBus. After the type 0 help is dismissed, it opens the text help
 * unless that help was already confirmed, so the two overlays can appear one after the other.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.dradetro.designkit.app.activity.design.EditDesignActivity;
import jp.veltevo.nengacore.widget.AttentionMaskLayer;

public final class EditDesignHelpCallback implements ActionListener, LayerTransition {

    /**
     * Selects the branch in both methods: createAnimator treats 1 specially and
     * onHelpLayerDismissed treats 0 specially. All other values take each method's default branch.
     */
    public final int type;

    public final EditDesignActivity activity;

    public EditDesignHelpCallback(EditDesignActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public AnimatorSet createAnimator(AttentionMaskLayer layer, LayerAnimationListener listener) {
        // Type 1 animates the explain_edit_button views. Every other type animates the
        // explain_text_edit_button views.
        switch (type) {
            case 1:
                return createStampAnimator(layer, listener);
            default:
                return createTextAnimator(layer, listener);
        }
    }

    /**
     * Fades or animates the whole layer together with the edit button's text and label. Only the
     * view ids differ from createTextAnimator.
     */
    private AnimatorSet createStampAnimator(AttentionMaskLayer layer, LayerAnimationListener listener) {
        Context context = activity.getApplicationContext();

        Animator anima1 = AnimatorInflater.loadAnimator(context, R.animator.help_animator_background);
        anima1.setTarget(layer);
        Animator anima2 = AnimatorInflater.loadAnimator(context, R.animator.help_animator_edit_button_text);
        anima2.setTarget(layer.findViewById(R.id.explain_edit_button_text));
        Animator anima3 = AnimatorInflater.loadAnimator(context, R.animator.help_animator_edit_button_label);
        anima3.setTarget(layer.findViewById(R.id.explain_edit_button_label));

        AnimatorSet showAnimator = new AnimatorSet();
        // All three animators start together once the 300 ms start delay of the set has passed.
        showAnimator.playTogether(anima1, anima2, anima3);
        showAnimator.setStartDelay(300L);
        // The listener is attached to the text animator, not to the set. Its callbacks therefore
        // follow that one animator's start and end.
        anima2.addListener(listener);
        return showAnimator;
    }

    /**
     * Same animator resources and timing as createStampAnimator, but aimed at the text-edit
     * button's text and label views.
     */
    private AnimatorSet createTextAnimator(AttentionMaskLayer layer, LayerAnimationListener listener) {
        Context context = activity.getApplicationContext();

        Animator anima1 = AnimatorInflater.loadAnimator(context, R.animator.help_animator_background);
        anima1.setTarget(layer);
        Animator anima2 = AnimatorInflater.loadAnimator(context, R.animator.help_animator_edit_button_text);
        anima2.setTarget(layer.findViewById(R.id.explain_text_edit_button_text));
        Animator anima3 = AnimatorInflater.loadAnimator(context, R.animator.help_animator_edit_button_label);
        anima3.setTarget(layer.findViewById(R.id.explain_text_edit_button_label));

        AnimatorSet showAnimator = new AnimatorSet();
        showAnimator.playTogether(anima1, anima2, anima3);
        showAnimator.setStartDelay(300L);
        anima2.addListener(listener);
        return showAnimator;
    }

    @Override
    public void onHelpLayerDismissed() {
        switch (type) {

            case 0: {
                SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                // apply() writes asynchronously, but the in-memory preferences reflect the new
                // value at once.
                editor.putBoolean("helpDesignStampConfirmed", true);
                editor.apply();

                // Posted before the chained text help is shown, so subscribers learn of this
                // dismissal first.
                EventBus.getDefault().post(EditDesignActivity.HelpLayerDismissAction.STAMP);
                // Reads the text flag, which only the default branch sets. The text help is
                // therefore chained in until it has been dismissed once.
                if (!preferences.getBoolean("helpDesignTextConfirmed", false)) {
                    activity.onShowHelpLayer(EditDesignActivity.ShowHelpLayerAction.TEXT);
                }
                break;
            }

            default: {
                SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                // Only marks the text help as seen. Nothing further is chained after it.
                editor.putBoolean("helpDesignTextConfirmed", true);
                editor.apply();

                EventBus.getDefault().post(EditDesignActivity.HelpLayerDismissAction.TEXT);
                break;
            }
        }
    }
}
