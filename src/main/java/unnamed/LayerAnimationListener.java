package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import jp.veltevo.nengacore.widget.AttentionMaskLayer;

/**
 * Ends the fade animations of an AttentionMaskLayer. Kind 1 (fade-in): from now on the next touch
 * dismisses the layer. Kind 2 (fade-out): the layer is hidden and its dismiss listener told.
 */
public final class LayerAnimationListener extends AnimatorListenerAdapter {
    public final AttentionMaskLayer layer;
    public final int kind;

    public LayerAnimationListener(AttentionMaskLayer layer, int kind) {
        this.layer = layer;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 1:
                layer.dismissRequested = true;
                break;
            default:
                layer.setVisibility(View.GONE);
                layer.setAlpha(1.0f);
                layer.showing = false;
                layer.dismissRequested = false;
                if (layer.dismissListener != null) {
                    layer.dismissListener.onHelpLayerDismissed();
                }
                break;
        }
    }
}
