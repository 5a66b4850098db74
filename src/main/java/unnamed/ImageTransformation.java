package unnamed;

import android.content.Context;

/**
 * Produces a resource transformed for the given target width and height.
 */
public interface ImageTransformation extends FileKey {
    Resource transform(Context context, Resource resource, int width, int height);
}
