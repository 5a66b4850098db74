package unnamed;

import android.animation.Animator;

import jp.veltevo.nengacore.widget.AttentionMaskLayer;

/**
 * Builds the animator that fades an AttentionMaskLayer in. The layer's listener must be added to
 * it, so the layer learns when the layer may be dismissed.
 */
public interface LayerTransition {
    Animator createAnimator(AttentionMaskLayer layer, LayerAnimationListener listener);
}
