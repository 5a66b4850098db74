/*
 * A Glide cache key that can also transform a resource to a given width and height.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import android.content.Context;

public interface ImageTransformation extends Key {
    Resource transform(Context context, Resource resource, int width, int height);
}
