/*
 * Wraps one DocumentLayout that fills the frame and forwards document, scale and offset to it. The
 * printable-area flag is kept here and re-applied whenever a document is set, because the overlay
 * is looked up in the layout each time. With animation on creation requested and a host present,
 * the next layout pass starts a one-time zoom-and-fade of the inner layout.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import jp.veltevo.nengacore.model.Document;

/**
 * The finished design as a read-only DocumentLayout, zoomable (setScale). Asked to animate as
 * created, it zooms and fades the design in once it is first laid out; at the end
 * PreviewAnimationListener finishes the hosting screen's set-up (host) and previewShown is set.
 * The printable-area alert is the layout's overlay along the card's edges.
 */
public final class PreviewView extends FrameLayout {
    public final DocumentLayout documentLayout;
    public Object host;
    public OnScaleChangedListener scaleChangedListener;
    public boolean doAnimateAsCreated = false;
    public boolean previewShown = false;
    public boolean showPrintableAreaAlert = false;

    public PreviewView(Context context) {
        super(context);
        // The context must be a FragmentActivity; any other context throws ClassCastException
        // here.
        documentLayout = new DocumentLayout((androidx.fragment.app.FragmentActivity) context);
        addView(documentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDocument(Document document) {
        documentLayout.setDocument(document);
        applyPrintableAreaAlert();
    }

    public void setScale(float scale) {
        documentLayout.setDisplayScale(scale);
        // A new layout pass is requested so the changed display scale is measured and drawn.
        documentLayout.requestLayout();
    }

    public void setLayoutVerticalOffset(int offset) {
        documentLayout.setLayoutVerticalOffset(offset);
    }

    public void setShowPrintableAreaAlert(boolean show) {
        showPrintableAreaAlert = show;
        applyPrintableAreaAlert();
    }

    public void setDoAnimateAsCreated(boolean animate) {
        doAnimateAsCreated = animate;
    }

    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        scaleChangedListener = listener;
    }

    public void setOnCompleteAnimationEndListener(OnCompleteAnimationEndListener listener) {
        host = listener;
    }

    private void applyPrintableAreaAlert() {
        View overlay = documentLayout.findViewById(jp.dradetro.designkit.R.id.document_overlay);
        if (overlay != null) {
            // INVISIBLE keeps the overlay's space; with no overlay found the flag only waits for
            // the next document.
            overlay.setVisibility(showPrintableAreaAlert ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // If host is still null the flag stays set, so the animation starts on the first layout
        // after the listener is given.
        if (doAnimateAsCreated && !previewShown && host != null) {
            // Cleared before starting so later layout passes do not restart the animation.
            doAnimateAsCreated = false;
            AnimationSet animation = new AnimationSet(true);
            // Grows from 90% to full size around the layout's centre while fading in from
            // transparent, both over 600 ms.
            animation.addAnimation(new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
            animation.addAnimation(new AlphaAnimation(0.0f, 1.0f));
            animation.setDuration(600);
            animation.setAnimationListener(new PreviewAnimationListener(this, 0));
            documentLayout.startAnimation(animation);
        }
    }
}
