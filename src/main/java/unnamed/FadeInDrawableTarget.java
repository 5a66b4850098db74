package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Sets the loaded drawable as the view background, not as an image.
 */
public class FadeInDrawableTarget extends ImageTarget {
    public long startTime;

    @Override
    public void onResourceReady(Object resource, ImageTransition transition) {
        setDrawableWithFade((Drawable) resource, transition);
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {}

    @Override
    public final void onLoadCleared() {
        View view = this.view;
        // Removes the background and stops any fade still running.
        view.setBackground(null);
        view.clearAnimation();
    }

    public void setDrawableWithFade(Drawable resource, ImageTransition transition) {
        View view = this.view;
        view.setBackground(resource);

        // Fade in over 200 ms only when loading took over 100 ms since onStart.
        if (System.currentTimeMillis() - startTime > 100) {
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
            fadeInAnimation.setDuration(200);
            view.startAnimation(fadeInAnimation);
        }
    }

    @Override
    public final void onStart() {
        startTime = System.currentTimeMillis();
    }

    public FadeInDrawableTarget(View view) {
        super(view);
    }
}
