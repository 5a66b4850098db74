/*
 * Applies a final UI state to a target object when an animation ends or is cancelled, with the
 * type code given at construction choosing both how the target is cast and what is done to it.
 * Type 3 needs a TemplateDetailDialog, type 4 a ScrollSelectionButtonBar and type 5 a
 * TemplatePreviewDialog; a mismatched target throws ClassCastException, and every other type only
 * runs the adapter's default. For both dialog types, end and cancel alike set a view's visibility
 * to match whether the favorite button is selected.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;


import jp.dradetro.designkit.app.dialog.TemplateDetailDialog;
import jp.veltevo.nengacore.widget.ScrollSelectionButtonBar;

public final class AnimatorCallback extends AnimatorListenerAdapter {
    public final int type;
    public final Object target;

    public AnimatorCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        int kind = this.type;
        // 4 is View.INVISIBLE and 0 is View.VISIBLE, so the view is shown only while the favorite
        // button is selected.
        int visibility = 4;
        Object target = this.target;
        switch (kind) {
            case 2:
            default:
                super.onAnimationEnd(animator);
                return;
            case 3:
                TemplateDetailDialog templateDetailDialog = (TemplateDetailDialog) target;
                View markView = templateDetailDialog.favoriteIcon;
                if (templateDetailDialog.favoriteButton.isSelected()) {
                    visibility = 0;
                }
                markView.setVisibility(visibility);
                return;
            case 4:
                ScrollSelectionButtonBar scrollSelectionButtonBar = (ScrollSelectionButtonBar) target;
                // Dropping the finished animator and copying targetRect into selectionRect leaves
                // the bar at its final selection, and invalidate then forces a redraw with that
                // rectangle.
                scrollSelectionButtonBar.selectionAnimator = null;
                scrollSelectionButtonBar.selectionRect.set(scrollSelectionButtonBar.targetRect);
                scrollSelectionButtonBar.invalidate();
                return;
            case 5:
                TemplatePreviewDialog templatePreviewDialog = (TemplatePreviewDialog) target;
                View markView2 = templatePreviewDialog.scaleTarget;
                if (templatePreviewDialog.favoriteButton.isSelected()) {
                    visibility = 0;
                }
                markView2.setVisibility(visibility);
                return;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        int kind = this.type;
        int visibility = 4;
        Object target = this.target;
        switch (kind) {
            case 1:
            // On cancel, type 4 only runs the default, so selectionAnimator and selectionRect are
            // not touched by this listener.
            case 4:
            default:
                super.onAnimationCancel(animator);
                return;
            case 3:
                TemplateDetailDialog templateDetailDialog = (TemplateDetailDialog) target;
                View markView = templateDetailDialog.favoriteIcon;
                if (templateDetailDialog.favoriteButton.isSelected()) {
                    visibility = 0;
                }
                markView.setVisibility(visibility);
                return;
            case 5:
                TemplatePreviewDialog templatePreviewDialog = (TemplatePreviewDialog) target;
                View markView2 = templatePreviewDialog.scaleTarget;
                if (templatePreviewDialog.favoriteButton.isSelected()) {
                    visibility = 0;
                }
                markView2.setVisibility(visibility);
                return;
        }
    }
}
