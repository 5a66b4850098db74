/*
 * Contract for pooling bitmaps: store them, fetch by size and config, and release memory.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapPool {

    void put(Bitmap bitmap);

    Bitmap getDirty(int width, int height, Bitmap.Config config);

    Bitmap get(int width, int height, Bitmap.Config config);

    void clearMemory();

    void trimMemory(int level);
}
