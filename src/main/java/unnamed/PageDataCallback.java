package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file for a list of thumbnails (kind 22: the grid of scanned images): at half
 * width and height in 16-bit colour, about an eighth of the memory of a full decode. The requested
 * size is not used.
 */
public final class PageDataCallback {
    public final int kind;

    public PageDataCallback(int kind) {
        this.kind = kind;
    }

    public Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }
}
