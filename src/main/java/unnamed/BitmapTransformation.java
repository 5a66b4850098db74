/*
 * Base for Glide transformations that work on a Bitmap: transform checks the target size, replaces
 * the original-size marker with the bitmap's own size, lets a subclass produce a bitmap using the
 * shared pool, and wraps the result only if it differs from the input.
 */
package unnamed;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

/** An {@link ImageTransformation} for transforming {@link Bitmap}s. */
public abstract class BitmapTransformation implements ImageTransformation {

  public BitmapTransformation() {}

  public abstract Bitmap transformBitmap(
      BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

  @Override
  public final Resource transform(
      Context context,
      Resource resource,
      int outWidth,
      int outHeight) {
    // Rejects sizes that are neither positive nor the original-size marker, before any pool or
    // bitmap is touched.
    if (!Util.isValidDimensions(outWidth, outHeight)) {
      throw new IllegalArgumentException(
          "Cannot apply transformation on width: "
              + outWidth
              + " or height: "
              + outHeight
              + " less than or equal to zero and not Target.SIZE_ORIGINAL");
    }
    BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
    Bitmap bitmap = (Bitmap) resource.get();
    // Integer.MIN_VALUE keeps the bitmap's own size.
    int targetWidth = outWidth == Integer.MIN_VALUE ? bitmap.getWidth() : outWidth;
    int targetHeight = outHeight == Integer.MIN_VALUE ? bitmap.getHeight() : outHeight;

    Bitmap toTransform = bitmap;
    Bitmap transformed = transformBitmap(bitmapPool, toTransform, targetWidth, targetHeight);

    final Resource result;
    // If the subclass returns the input bitmap unchanged, the incoming resource is passed back;
    // any other bitmap is wrapped in a new pooled BitmapResource.
    if (toTransform.equals(transformed)) {
      result = resource;
    } else {
      result = BitmapResource.obtain(transformed, bitmapPool);
    }

    return result;
  }


}
