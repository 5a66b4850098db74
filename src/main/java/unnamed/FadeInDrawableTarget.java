/*
 * Glide view target that shows a loaded Drawable as the view's background. onResourceLoading
 * stamps the start time, and onResourceReady fades the image in only when the load took longer
 * than 100 ms.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class FadeInDrawableTarget extends CustomViewTarget<View, Drawable> {
    public long startTime;

    @Override
    public void onResourceReady(Drawable resource, Transition transition) {
        setDrawableWithFade((Drawable) resource, transition);
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {}

    @Override
    public final void onResourceCleared(Drawable placeholder) {
        View view = this.view;
        view.setBackground(null);
        view.clearAnimation();
    }

    public void setDrawableWithFade(Drawable resource, Transition transition) {
        View view = this.view;
        view.setBackground(resource);

        // Loads that finish quickly appear at once, with no fade. For example, loading starts at
        // 5000 ms: ready at 5050 gives no fade, and ready at 5300 fades over 200 ms. If
        // onResourceLoading never ran, startTime is 0 and the image always fades.
        if (System.currentTimeMillis() - startTime > 100) {
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
            fadeInAnimation.setDuration(200);
            view.startAnimation(fadeInAnimation);
        }
    }

    @Override
    public final void onResourceLoading(Drawable placeholder) {
        startTime = System.currentTimeMillis();
    }

    public FadeInDrawableTarget(View view) {
        super(view);
    }
}
