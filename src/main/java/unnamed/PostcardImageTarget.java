/*
 * Glide target that puts a Drawable into a PostcardImageView and fades in the child image at
 * imageViewIndex when loading took over 150 ms. Clearing empties the image and stops the child's
 * animation.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import jp.veltevo.nengacore.widget.PostcardImageView;

public final class PostcardImageTarget extends CustomViewTarget<View, Drawable> {
    public long lastLoadTime;

    @Override
    public final void onResourceReady(Drawable objectResource, Transition transition) {
        Drawable resource = (Drawable) objectResource;
        PostcardImageView postcardImageView = (PostcardImageView) this.view;
        postcardImageView.setImageDrawable(resource);
        // For example, loading at 2000 ms and ready at 2100 shows the image without animation,
        // while ready at 2200 runs a 300 ms fade.
        if(System.currentTimeMillis() - lastLoadTime > 150) {
            ImageView imageView;
            // The fade is skipped when no child exists at that index.
            if((imageView = (ImageView) postcardImageView.getChildAt(postcardImageView.imageViewIndex)) != null) {
                imageView.clearAnimation();
                AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
                fadeInAnimation.setDuration(300);
                imageView.startAnimation(fadeInAnimation);
            }
        }
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {}

    @Override
    public final void onResourceCleared(Drawable placeholder) {
        PostcardImageView postcardImageView = (PostcardImageView) this.view;
        postcardImageView.setImageDrawable(null);

        ImageView imageView = (ImageView) postcardImageView.getChildAt(postcardImageView.imageViewIndex);
        imageView.clearAnimation();
    }

    @Override
    public final void onResourceLoading(Drawable placeholder) {
        lastLoadTime = System.currentTimeMillis();
    }

    public PostcardImageTarget(View view) {
        super(view);
    }
}
