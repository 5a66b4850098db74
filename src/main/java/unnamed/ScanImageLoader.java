package unnamed;

import android.widget.ImageView;

/**
 * Loads a scanned image file into a row of the scanned-image grid (ModeListAdapter kind 0); the
 * scan screen hands the adapter its loader.
 */
public interface ScanImageLoader {
    void load(ImageView imageView, String path);
}
