package unnamed;

import android.graphics.Bitmap;

/**
 * The second input of a hand-print filter: the bitmap of the erase strokes.
 */
public final class ImageSource {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
