/*
 * Abstract async task that decodes an image in the background at a size suited to a view, then
 * installs the result in a renderer on the UI thread. Subclasses supply the image source and its
 * EXIF rotation. The task first learns the view size, estimates a subsample factor from a
 * bounds-only decode, and decodes at reduced precision. It then rotates, scales to cover (center
 * crop) or fit the target, and crops. onPostExecute clears the target's old bitmap before
 * installing the new one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.WindowManager;

import java.io.IOException;

public abstract class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
    /**
     * Supplies the view size, scale type, context and current bitmap used for sizing.
     */
    public final ImageRenderer request;
    /**
     * Receives the decoded bitmap in onPostExecute.
     */
    public final ImageRenderer target;
    public int targetWidth;
    public int targetHeight;

    /**
     * Called twice, once with inJustDecodeBounds and once for pixels, so it must honour the
     * options it is given.
     */
    public abstract Bitmap decodeBitmap(BitmapFactory.Options options);

    /**
     * Returns degrees; an IOException skips rotation but keeps the decoded image.
     */
    public abstract int readExifRotation() throws IOException;

    public BitmapLoadTask(ImageRenderer componentWorker, ImageRenderer imageRenderer) {
        this.request = componentWorker;
        this.target = imageRenderer;
    }

    /**
     * @param voids unused
     * @return image bitmap
     */
    @Override
    public final Bitmap doInBackground(Void... voids) {
        // Wait up to three seconds for the view size; without it, fall back to the current bitmap or the display size.
        if (this.request.surface.width == 0) {
            try {
                synchronized (this.request.surface.sizeLock) {
                    this.request.surface.sizeLock.wait(3000);
                }
            } catch (InterruptedException e) {
                // After an interruption the fallback sizes below are used.
                e.printStackTrace();
            }
        }

        // Fallback order: measured surface width, else the current bitmap's width, else the
        // display width.
        final int targetWidth = this.request.surface.width == 0 ?
                this.request.bitmap != null ?
                        this.request.bitmap.getWidth() :
                        ((WindowManager)this.request.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() : this.request.surface.width;

        this.targetWidth = targetWidth;

        final int targetHeight = this.request.surface.height == 0 ?
                this.request.bitmap != null ?
                        this.request.bitmap.getHeight() :
                        ((WindowManager)this.request.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() : this.request.surface.height;

        this.targetHeight = targetHeight;

        final ScaleType scaleType = this.request.scaleType;

        BitmapFactory.Options bitmapConfig = new BitmapFactory.Options();
        bitmapConfig.inJustDecodeBounds = true;
        // Fills only outWidth and outHeight, without allocating pixels.
        decodeBitmap(bitmapConfig);

        // Grows the factor while the sampled image is still too large: center crop needs both
        // sides over target, other modes either side. For a 4000x3000 source and a 1000x1000
        // target, crop stops at 3 because 3000/3 is not over 1000.
        int sampleSize = 1;
        while (true) {
            final boolean tooBigWidth = (bitmapConfig.outWidth / sampleSize > this.targetWidth);
            final boolean tooBigHeight = (bitmapConfig.outHeight / sampleSize > this.targetHeight);
            if (scaleType == ScaleType.CENTER_CROP) {
                if (tooBigWidth && tooBigHeight) {
                    sampleSize++;
                    continue;
                }
            } else {
                if (tooBigWidth || tooBigHeight) {
                    sampleSize++;
                    continue;
                }
            }
            break;
        }
        // Steps back one so the sampled image is not smaller than the target; in the crop example,
        // 3 becomes 2, giving 2000x1500.
        sampleSize--;
        // Covers the case where the loop stopped at 1, such as an image already smaller than the
        // target.
        if (sampleSize < 1) sampleSize = 1;

    /*
    Resample the original Bitmap
     */
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inTempStorage = new byte[32 * 1024];
        Bitmap resampled = decodeBitmap(options);

    /*
      Fix rotated photo, resample, and cropped in the view
     */
        if (resampled == null) return null;
        try {
            int rotate;
            rotate = readExifRotation();
            if (rotate != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                Bitmap rotateDone = Bitmap.createBitmap(resampled, 0, 0, resampled.getWidth(), resampled.getHeight(), matrix, true);
                // The unrotated bitmap is freed only after its rotated copy exists.
                resampled.recycle();
                resampled = rotateDone;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        final float resampledBitmapWidth = resampled.getWidth();
        final float resampledBitmapHeight = resampled.getHeight();
        float idealWidth = targetWidth;
        float idealHeight = targetHeight;
        final float widthRatio = resampledBitmapWidth / targetWidth;
        final float heightRatio = resampledBitmapHeight / targetHeight;
        // Crop fixes the relatively shorter side to the target and lets the other overflow; fit
        // does the opposite. For 2000x1500 into 1000x1000 with crop, the ratios are 2 and 1.5, so
        // the width becomes 1000/1500*2000, about 1333.
        if (scaleType == ScaleType.CENTER_CROP ? widthRatio > heightRatio : widthRatio < heightRatio) {
            idealWidth = (targetHeight / resampledBitmapHeight) * resampledBitmapWidth;
        } else {
            idealHeight = (targetWidth / resampledBitmapWidth) * resampledBitmapHeight;
        }
        final int[] shrunkSize = {Math.round(idealWidth), Math.round(idealHeight)};
        Bitmap resized = Bitmap.createScaledBitmap(resampled, shrunkSize[0], shrunkSize[1], true);
        // createScaledBitmap may return the same instance, which must not be recycled.
        if (resized == resampled) {
        } else {
            resampled.recycle();
            System.gc();
            resampled = resized;
        }
        if (scaleType == ScaleType.CENTER_CROP) {
            // Centers the crop; in the example, left is (1333-1000)/2, about 166, and top is 0.
            final int left = (int)((shrunkSize[0] - this.targetWidth) / 2.0f);
            final int top = (int)((shrunkSize[1] - this.targetHeight) / 2.0f);
            Bitmap resampledBitmapCropped = Bitmap.createBitmap(resampled, left, top, this.targetWidth, this.targetHeight);
            if (resampledBitmapCropped == resampled) {
            } else {
                resampled.recycle();
                return resampledBitmapCropped;
            }
        }
        return resampled;
    }

    @Override
    public final void onPostExecute(Bitmap image) {
        super.onPostExecute(image);
        RenderSurface surface = this.target.surface;
        surface.post(new IndexedTask(surface, 16));
        // The target is refreshed once with no bitmap before the new one is set and refreshed
        // again.
        this.target.bitmap = null;
        this.target.refresh();
        this.target.bitmap = image;
        RenderSurface imageSurface = this.target.surface;
        if (image != null) {
            // A null result leaves the target without a bitmap and posts nothing further.
            imageSurface.post(new TaskRunnable(imageSurface, image, 7, false));
        }
        this.target.refresh();
    }
}
