package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Image file helpers of the design screens: sizes read from the file header, the rotation its EXIF
 * orientation asks for, and decoding with a sample size so that large photos fit in memory.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Width and height as stored in the file; (-1, -1) when the file is no image.
     */
    public static Point decodeSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * The size as shown: width and height swap when the EXIF orientation turns the image a
     * quarter.
     */
    public static Point readImageSize(String path) {
        Point size = decodeSize(path);
        int degrees = exifDegrees(path);
        if (degrees == 90 || degrees == 270) {
            return new Point(size.y, size.x);
        }
        return size;
    }

    /**
     * The rotation (and mirroring) that turns the stored image upright, from its EXIF orientation.
     */
    public static Matrix exifMatrix(String path) {
        Matrix matrix = new Matrix();
        int orientation = exifOrientation(path);
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180f);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1f, -1f);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90f);
                matrix.postScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90f);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90f);
                matrix.postScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(270f);
                break;
            default:
                break;
        }
        return matrix;
    }

    /**
     * The largest power of two not above the given factor, at least 1 (2.5 gives 2, 9 gives 8).
     */
    public static int calculateInSampleSize(float factor) {
        int sampleSize = 1;
        while (sampleSize * 2 <= factor) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Decodes the file at the largest sample size that keeps it at least width x height, with its
     * longer side at most maxSize, and turned upright by its EXIF orientation.
     */
    public static Bitmap decodeFile(String path, int width, int height, int maxSize, BitmapFactory.Options options) {
        Bitmap bitmap = decodeSampled(path, width, height, maxSize, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = exifMatrix(path);
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (upright != bitmap) {
            bitmap.recycle();
        }
        return upright;
    }

    /**
     * Decodes with a power-of-two sample size: as small as the file allows while it stays at least
     * width x height, and small enough that its longer side is at most maxSize.
     */
    public static Bitmap decodeSampled(String path, int width, int height, int maxSize, BitmapFactory.Options options) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        Point size = decodeSize(path);
        if (size.x <= 0 || size.y <= 0) {
            return null;
        }
        float factor = Math.min((float) size.x / Math.max(width, 1), (float) size.y / Math.max(height, 1));
        int sampleSize = calculateInSampleSize(factor);
        while (Math.max(size.x, size.y) / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes the file scaled to exactly width x height.
     */
    public static Bitmap decodeScaled(String path, int width, int height, int maxSize, BitmapFactory.Options options) {
        Bitmap bitmap = decodeSampled(path, width, height, maxSize, options);
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static int exifOrientation(String path) {
        try {
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    private static int exifDegrees(String path) {
        switch (exifOrientation(path)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * A 150 x 150 thumbnail on the given background colour (0 leaves it transparent), the bitmap
     * scaled to fit and centred.
     */
    public static Bitmap createThumbnail(Bitmap bitmap, int backgroundColor) {
        int size = 150;
        Bitmap thumbnail = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumbnail);
        canvas.drawColor(backgroundColor);
        float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        RectF dest = new RectF((size - width) / 2, (size - height) / 2, (size + width) / 2, (size + height) / 2);
        canvas.drawBitmap(bitmap, null, dest, new Paint(Paint.FILTER_BITMAP_FLAG));
        return thumbnail;
    }
}
