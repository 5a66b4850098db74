package unnamed;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.scan.UploadScannedImagesActivity;

/**
 * A delayed step of a screen; kind selects the screen. Kind 1 fades a text placeholder in (it
 * turns visible when the fade starts); kind 3 starts the upload of the next scanned image.
 */
public final class DelayedShow implements Runnable {
    public final Object placeholder;
    public final int kind;

    public DelayedShow(Object placeholder, int kind) {
        this.placeholder = placeholder;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((UploadScannedImagesActivity) placeholder).uploadNextImage();
                return;
            default:
                TextPlaceholderView view = (TextPlaceholderView) placeholder;
                Animation fadeIn = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
                fadeIn.setAnimationListener(new PreviewAnimationListener(this, kind));
                view.startAnimation(fadeIn);
        }
    }
}
