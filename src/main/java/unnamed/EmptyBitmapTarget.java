package unnamed;

import android.graphics.Bitmap;

/**
 * Bitmap target that ignores the loaded bitmap.
 */
public final class EmptyBitmapTarget extends BitmapTarget {

    public EmptyBitmapTarget(int side) {
        super(side);
    }

    @Override
    public final void onBitmapReady(Bitmap resource) {
        // this method is intentionally empty
    }
}
