/*
 * Animation listener whose integer type selects what happens. For type 0, onAnimationEnd opens the
 * preview dialog on the host fragment, re-enables its buttons and schedules the forward buttons.
 * For other types, onAnimationStart makes the placeholder visible. Repeat events do nothing.
 */
package unnamed;

import android.os.Bundle;
import android.view.animation.Animation;

import jp.dradetro.designkit.app.dialog.design.PreviewDesignDialog;
import jp.dradetro.designkit.app.fragment.design.PreviewDesignFragment;

/**
 * Type 0 expects target to be a PreviewView; any other type expects a DelayedShow. Each branch
 * casts target accordingly.
 */
public final class PreviewAnimationListener implements Animation.AnimationListener {

    /**
     * Stores the target and the type that decides how target is cast.
     */
    public PreviewAnimationListener(Object animationListener, int id) {
        super();
        this.type = id;
        this.target = animationListener;
    }


    private final void onAnimationFirst(Animation animation) {

    }

    private final void onAnimationSecond(Animation animation) {
    }

    private final void onAnimationThird(Animation animation) {

    }

    private final void onAnimationFourth(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Only type 0 reacts to the end of the animation; other types return at once.
        int currentType = type;
        switch (currentType) {
            case 0:
                final PreviewView designPreview = (PreviewView) target;
                // The preview's host must be a PreviewDesignFragment, because its fields and child
                // fragment manager are used below.
                final PreviewDesignFragment fragment = (PreviewDesignFragment) designPreview.host;
                fragment.animationStarted = true;
                PreviewDesignDialog dialog = new PreviewDesignDialog();
                Bundle arguments = new Bundle();
                // The dialog receives the fragment's paper type through its arguments bundle.
                arguments.putInt("paperType", fragment.paperType);
                dialog.setArguments(arguments);
                dialog.show(fragment.getChildFragmentManager(), "PreviewDesignDialog");
                fragment.zoomButton.setEnabled(true);
                fragment.pcButton.setEnabled(true);

                // The printable-area alert is switched on only for paper type 1, and only when the
                // preview exists.
                if (fragment.preview != null) {
                    if (fragment.paperType == 1) {
                        fragment.preview.setShowPrintableAreaAlert(true);
                    }
                }

                // 500 ms later the forward buttons open again (save is allowed from now on).
                fragment.handler.postDelayed(new ActivateForwardButtonsRunnable(), 500L);
                // Marked last, after the dialog and buttons are set up.
                designPreview.previewShown = true;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        int currentType = type;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        final int currentType = type;

        // Type 0 does nothing at start. Other types make the placeholder visible at once (0 is
        // View.VISIBLE).
        switch (currentType) {
            case 0:
                break;

            default:
                ((TextPlaceholderView) ((DelayedShow) target).placeholder).setVisibility(0);
                break;
        }
    }

    public final int type;
    public final Object target;
}
