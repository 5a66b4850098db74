/*
 * Keeps one user picture for a document in its own directory under the document directory,
 * together with the user's placement matrix and a flag for a tone-curve filter. The static
 * factories copy the source into "original.image". createAdjustedImageBitmap then decodes only the
 * part of the original visible through an ImagePlaceholder, draws it at placeholder size, may
 * apply the asset tone curve, and writes "adjusted.image" as PNG. setImageMatrix deletes that file
 * so it has to be rendered again, and getAdjustedImageBitmap only reads it back. Serialization
 * writes the directory, the nine matrix values and the flag by hand, since android.graphics.Matrix
 * is not Serializable.
 */
package jp.veltevo.nengacore.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

import unnamed.AppHelpers;
import unnamed.BitmapUtils;
import unnamed.CryptoLogger;
import unnamed.FileUtils;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import unnamed.Logger2;
import unnamed.Logger3;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

@SuppressWarnings({"serial"})
public class EmbedImage implements Serializable {
    private static final String TAG = EmbedImage.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    // Fixed file names inside mImageDir: the copied source, the rendered placeholder-sized PNG,
    // and a cached JPEG that is made only when the source is too large.
    private static final String FILE_NAME_ORIGINAL = "original.image";
    private static final String FILE_NAME_ADJUSTED = "adjusted.image";
    private static final String FILE_NAME_RESIZED_ORIGINAL = "resized_original.image";

    public static final long PENDING_PLACE_HOLDER_ID = -1;

    // Upper bound on the pixel count of the subsampled region, 4,000,000; the sample size grows by
    // powers of two until the region is within it.
    private static final int ADJUST_MAX_PIXELS = 2000 * 2000;
    private File mImageDir;
    // User transform in placeholder coordinates, applied after the orientation and fit matrices;
    // the identity leaves the image exactly as createFitMatrix places it.
    private Matrix mImageMatrix = new Matrix();

    /**
     * 引数でわたされた File を元にEmbedImageを生成する。
     * この際に File は指定したDocument以下のフォルダとして持つように複製される。
     * もし、同じ File で複数のEmbedImageを生成する場合でも、この処理の影響をうけずに
     * 作成可能。
     */
    public static EmbedImage createFromExternalFile(Document document, File file) throws IOException {
        File embedImageDir = new File(document.getDocumentDir(), generateEmbedImageDirName());
        File originalImageFile = new File(embedImageDir, FILE_NAME_ORIGINAL);
        FileUtils.copyFile(file, originalImageFile);
        EmbedImage embedImage = new EmbedImage();
        embedImage.setImageDir(embedImageDir);
        // New images start with the tone curve enabled; duplicate copies the flag instead.
        embedImage.setApplyFilter(true);
        return embedImage;
    }

    public static EmbedImage createFromInputStream(Document document, InputStream in) throws IOException {
        File embedImageDir = new File(document.getDocumentDir(), generateEmbedImageDirName());
        File originalImageFile = new File(embedImageDir, FILE_NAME_ORIGINAL);
        FileUtils.copyStream(in, originalImageFile);
        EmbedImage embedImage = new EmbedImage();
        embedImage.setImageDir(embedImageDir);
        embedImage.setApplyFilter(true);
        return embedImage;
    }

    // Last timestamp handed out; read and written only under the class lock in
    // generateEmbedImageDirName.
    private static long sLastDirNameTime;

    private static String generateEmbedImageDirName() {
        synchronized (EmbedImage.class) {
            // Names strictly increase even within one millisecond: if the last name used 1000 and
            // the clock still reads 1000, this call uses 1001.
            long time = Math.max(System.currentTimeMillis(), sLastDirNameTime + 1);
            sLastDirNameTime = time;
            return "embedimage" + time;
        }
    }

    // Must read in exactly the order writeObject writes (File, nine floats in Matrix.getValues
    // order, boolean), so the two methods change together.
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        mImageDir = (File)ois.readObject();

        // Field initializers do not run during deserialization, so the Matrix has to be created
        // here before its values are set.
        mImageMatrix = new Matrix();
        float[] values = new float[9];
        for (int i = 0; i < values.length; i++) {
            values[i] = ois.readFloat();
        }
        mImageMatrix.setValues(values);

        mApplyFilter = ois.readBoolean();
    }
    
    private void setImageDir(File imageDir) {
        mImageDir = imageDir;
    }

    private void writeObject(final ObjectOutputStream oos) throws IOException {
        oos.writeObject(mImageDir);

        float[] values = new float[9];
        mImageMatrix.getValues(values);
        for (int i = 0; i < values.length; i++) {
            oos.writeFloat(values[i]);
        }

        oos.writeBoolean(mApplyFilter);
    }

    public void createAdjustedImageBitmap(Context context, ImagePlaceholder placeHolder) throws IOException {
        File adjustedImageFile = getAdjustedImageFile();
        File originalImageFile = getOriginalImageFile();
        
        BitmapRegionDecoder decoder = null;
        int originalImageWidth;
        int originalImageHeight;

        // The region decoder lets only the visible part be decoded; if it cannot be created, only
        // the bounds are read and decoder stays null, which forces the whole-file decode further
        // down.
        try {
            decoder = BitmapRegionDecoder.newInstance(originalImageFile.getPath(), false);
            originalImageWidth = decoder.getWidth();
            originalImageHeight = decoder.getHeight();
        } catch(IOException e) {
            final BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(originalImageFile.getPath(), option);
            originalImageWidth = option.outWidth;
            originalImageHeight = option.outHeight;
        }
        
        // m1 turns raw pixels upright by EXIF; mapping the bounds and shifting by their left and
        // top brings the rotated image back so it starts at the origin.
        Matrix m1 = BitmapUtils.exifMatrix(originalImageFile.getPath());
        RectF exifRect = new RectF(0, 0, originalImageWidth, originalImageHeight);
        m1.mapRect(exifRect);
        m1.postTranslate(-exifRect.left, -exifRect.top);

        // preConcat makes orientation apply before the fit, so m2 maps raw pixels to the
        // placeholder; m3 then adds the user matrix last.
        Matrix m2 = AppHelpers.createFitMatrix(placeHolder.getWidth(), placeHolder.getHeight(), (int)exifRect.width(), (int)exifRect.height()); 
        m2.preConcat(m1);
        
        Matrix m3 = new Matrix(m2);
        m3.postConcat(mImageMatrix);

        // Mapping the placeholder rectangle through the inverse gives the bounding box, in raw
        // pixels, of what is visible; it is then clamped to the image.
        Matrix inv = new Matrix();
        m3.invert(inv);
        RectF targetRegion = new RectF(0, 0, placeHolder.getWidth(), placeHolder.getHeight());
        inv.mapRect(targetRegion);
        
        targetRegion.left = Math.min(Math.max(targetRegion.left, 0), originalImageWidth);
        targetRegion.top = Math.min(Math.max(targetRegion.top, 0), originalImageHeight);
        targetRegion.right = Math.min(Math.max(targetRegion.right, 0), originalImageWidth);
        targetRegion.bottom = Math.min(Math.max(targetRegion.bottom, 0), originalImageHeight);
        
        // Nothing of the image is visible: the method returns without writing, and any existing
        // adjusted file is left as it is.
        if(targetRegion.width() <= 0 || targetRegion.height() <= 0) {
            Logger3.log("rectangle is not inside the image.");
            if (decoder != null) {
                decoder.recycle();
            }
            return ;
        }

        // Picks the largest power of two not above 1/scale. For scale 0.3, floor(3.33) = 3, the
        // search stops at 2^2 > 3, and the sample is 2. For scale 0.1 the value 10 gives 8. pow2
        // ends as the exponent of the sample.
        float scale = AppHelpers.getMatrixScale(m3);
        int inSampleSize = Math.max((int)Math.floor(1.0f / scale), 1);
        int pow2;

        if (inSampleSize > 1) {
            for (pow2 = 2; ; pow2++) {
                if (Math.pow(2.0, pow2) > inSampleSize) {
                    pow2 -= 1;
                    inSampleSize = (int)Math.pow(2.0, pow2);
                    break;
                }
            }
        } else {
            inSampleSize = 1;
            pow2 = 1;
        }

        //縮小表示

        while (true) {
            if (targetRegion.width() / inSampleSize
                    * (targetRegion.height() / inSampleSize)
                    * 1 * 1 > ADJUST_MAX_PIXELS) {
                inSampleSize = (int)Math.pow(2.0, pow2);
                pow2++;
                continue;
            }

            break;
        }

        // Rebuilt to map decoded-bitmap pixels to the placeholder: scale back up by the sample,
        // shift to the region's origin in raw pixels, then orientation, fit and user matrix.
        m3.reset();
        m3.setScale(inSampleSize, inSampleSize);
        m3.postTranslate(targetRegion.left, targetRegion.top);
        m3.postConcat(m2);
        m3.postConcat(mImageMatrix);

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = inSampleSize;
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;

        System.gc();
        Bitmap bitmap = null;

        if (decoder != null) {
            // The region is widened outward to whole pixels, and the decoder is released right
            // after its single use.
            final int left = (int)Math.floor(targetRegion.left);
            final int right = (int)Math.ceil(targetRegion.right);
            final int top = (int)Math.floor(targetRegion.top);
            final int bottom = (int)Math.ceil(targetRegion.bottom);
            bitmap = decoder.decodeRegion(new Rect(left, top, right, bottom), option);
            decoder.recycle();
        }
        
        // Fallback when there is no decoder or region decoding returned null: decode the whole
        // file subsampled and crop the region scaled down by the sample. createBitmap can hand
        // back the source itself, hence the identity check before recycle.
        if (bitmap == null) {
            Bitmap tmpBitmap = BitmapFactory.decodeFile(originalImageFile.getPath(), option);
            if (tmpBitmap != null) {
            bitmap = Bitmap.createBitmap(tmpBitmap, Math.round(targetRegion.left / inSampleSize),
                    Math.round(targetRegion.top / inSampleSize),
                    Math.round(targetRegion.width() / inSampleSize),
                    Math.round(targetRegion.height() / inSampleSize));
            //tmpBitmapを継ぎ足しただけなので消していいはず
            if (tmpBitmap != bitmap) {
                tmpBitmap.recycle();
            }
            }

        }

        if (bitmap != null) {
            int resultBitmapWidth = placeHolder.getWidth();
            int resultBitmapHeight = placeHolder.getHeight();

            // 幅と高さを偶数に揃える
            if(resultBitmapWidth % 2 == 1) {
                resultBitmapWidth++;
            }

            if(resultBitmapHeight % 2 == 1) {
                resultBitmapHeight++;
            }
            
            Bitmap resultBitmap = Bitmap.createBitmap(resultBitmapWidth, resultBitmapHeight, option.inPreferredConfig);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            // Smooth scaling through the combined matrix; any part of the canvas the image does
            // not cover stays transparent.
            canvas.drawBitmap(bitmap, m3, paint);
            bitmap.recycle();

            if(mApplyFilter) {
                // ToneCurve load.
                GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
                // The curve is parsed from the asset on every call, and the stream is closed once
                // it has been read.
                InputStream toneCurveStream = context.getAssets().open("filter/filter.acv");
                curve.setFromCurveFileInputStream(toneCurveStream);
                toneCurveStream.close();

                // トーンカーブを適用
                GPUImage renderer = new GPUImage(context);
                renderer.setFilter(curve);
                renderer.requestRender();

                // GPUImage returns a new bitmap, so the unfiltered one is recycled and the
                // renderer's image is released.
                Bitmap filteredBitmap = renderer.getBitmapWithFilterApplied(resultBitmap);
                resultBitmap.recycle();

                // Release renderer.
                renderer.deleteImage();
                renderer.requestRender();

                resultBitmap = filteredBitmap;
            }

            // placeholderのサイズに切り出す
            if(resultBitmapWidth != placeHolder.getWidth() || resultBitmapHeight != placeHolder.getHeight()) {
                Bitmap croppedBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, placeHolder.getWidth(), placeHolder.getHeight());
                if (croppedBitmap != resultBitmap) {
                    resultBitmap.recycle();
                }
                resultBitmap = croppedBitmap;
            }

            FileOutputStream out = null;
            
            try {
                out = new FileOutputStream(adjustedImageFile);
                // PNG ignores the quality value; the stream is closed in finally even if compress
                // throws.
                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                resultBitmap.recycle();
            } finally {
                if (out != null) {
                    out.close();
                    out = null;
                }
            }
        } else {
            //bitmapのデコードに失敗
            
            CryptoLogger.log("bitmap decode failed.");
            // A decode failure is only logged and the method returns normally with no new file;
            // callers see it as getAdjustedImageBitmap returning null.
            return ;
        }
    }

    // Removes the whole image directory, so both the original and the derived files go; a failure
    // is logged, not thrown.
    public void delete() {
        try {
            FileUtils.deleteDir(mImageDir);
        } catch (IOException ex) {
            Logger2.log(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * この関数を呼んだ時点でのEmbedImageとまったく同じファイル状態のEmbedImageを引数のDocument上に作成する。
     *
     */
    public EmbedImage duplicate(Document document) throws IOException {
        EmbedImage embedImage = new EmbedImage();
        embedImage.setImageDir(new File(document.getDocumentDir(), generateEmbedImageDirName()));
        // The new image receives the same Matrix object, not a copy. It is set before the copies
        // below because setImageMatrix deletes the adjusted file, which would remove a freshly
        // copied one.
        embedImage.setImageMatrix(getImageMatrix());
        embedImage.setApplyFilter(isApplyFilter());

        File originalImageFile = getOriginalImageFile();
        File adjustedImageFile = getAdjustedImageFile();
        File thisOriginalImageFile = embedImage.getOriginalImageFile();
        File thisAdjustedImageFile = embedImage.getAdjustedImageFile();
        // Each file is copied only if it exists, so an image whose adjusted file has not been
        // rendered yet duplicates without one.
        if(originalImageFile.exists()) {
            FileUtils.copyFile(originalImageFile, thisOriginalImageFile);
        }
        if(adjustedImageFile.exists()) {
            FileUtils.copyFile(adjustedImageFile, thisAdjustedImageFile);
        }
        return embedImage;
    }

    public Bitmap getAdjustedImageBitmap() {
        File adjustedImageFile = getAdjustedImageFile();
        if (adjustedImageFile.exists()) {
            // Up to three decode attempts; null when the file is missing or every attempt fails.
            for (int i = 0; i < 3; i++) {
                Bitmap bitmap = BitmapFactory.decodeFile(adjustedImageFile.getPath());
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        return null;
    }

    public File getAdjustedImageFile() {
        return new File(mImageDir, FILE_NAME_ADJUSTED);
    }

    public File getImageDir() {
        return mImageDir;
    }

    public Matrix getImageMatrix() {
        return mImageMatrix;
    }

    public File getOriginalImageFile() {
        return new File(mImageDir, FILE_NAME_ORIGINAL);
    }

    // 長辺が2000pxを超える場合は縮小したJPEGを作成して返す.
    public File getResizedOriginalImageFile() throws IOException {
        // A resized file made earlier is reused without checking it against the current original.
        File resizedImageFile = new File(mImageDir, FILE_NAME_RESIZED_ORIGINAL);
        if (resizedImageFile.exists()) {
            return resizedImageFile;
        }

        File originalImageFile = getOriginalImageFile();
        if (!originalImageFile.exists()) {
            return null;
        }

        Point point = BitmapUtils.decodeSize(originalImageFile.getPath());
        // Returns the original itself when neither side exceeds 2000, so callers must not delete
        // the returned file.
        if (point.x <= 2000 && point.y <= 2000) {
            return originalImageFile;
        }

        int width;
        int height;

        // Longer side becomes 2000 and the other keeps the ratio: 4000x3000 gives 2000x1500, and
        // 3000x4500 gives round(1333.3) = 1333 by 2000.
        if (point.x > point.y) {
            width = 2000;
            height = Math.round(point.y * 2000.0f / point.x);
        } else {
            width = Math.round(point.x * 2000.0f / point.y);
            height = 2000;
        }

        Bitmap bitmap = BitmapUtils.decodeScaled(originalImageFile.getPath(), width,
                height, 2000, null);
        OutputStream os = new FileOutputStream(resizedImageFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
        os.close();

        return resizedImageFile;
    }

    public float getRotate() {
        // Uses the shared AppHelpers.matrixValues array as scratch. For a rotation with uniform
        // scale, atan2(sin·s, cos·s) gives the angle passed to setTransform.
        final float[] temp = AppHelpers.matrixValues;

        mImageMatrix.getValues(temp);
        double rad = Math.atan2(temp[Matrix.MSKEW_Y], temp[Matrix.MSCALE_X]);
        float degree = (float)Math.toDegrees(rad);
        return degree;
    }

    public float getScale() {
        return AppHelpers.getMatrixScale(mImageMatrix);
    }

    // EmbedImageの中心部分.
    public PointF getTranslate(ImagePlaceholder placeHolder) {
        float x = (float) -placeHolder.getWidth() / 2;
        float y = (float) -placeHolder.getHeight() / 2;
        Matrix m = new Matrix();
        final float[] temp = AppHelpers.matrixValues;

        mImageMatrix.getValues(temp);
        double rad = Math.atan2(temp[Matrix.MSKEW_Y], temp[Matrix.MSCALE_X]);
        float degree = (float)Math.toDegrees(rad);
        m.postRotate(degree);

        float scale = AppHelpers.getMatrixScale(mImageMatrix);
        m.postScale(scale, scale);

        float[] xy = new float[] { x, y };
        float[] mapped = new float[2];
        m.mapPoints(mapped, xy);
        mImageMatrix.getValues(temp);
        x += temp[Matrix.MTRANS_X];
        x -= mapped[0];
        mImageMatrix.getValues(temp);
        y += temp[Matrix.MTRANS_Y];
        y -= mapped[1];

        return new PointF(x, y);
    }

    public boolean isApplyFilter() {
        return mApplyFilter;
    }

    public void setApplyFilter(boolean applyFilter) {
        mApplyFilter = applyFilter;
    }

    // Whether createAdjustedImageBitmap applies the tone curve; it is serialized with the matrix.
    private boolean mApplyFilter;

    // Keeps the caller's Matrix without copying it and deletes the adjusted file, so
    // createAdjustedImageBitmap must be called before the next getAdjustedImageBitmap.
    public void setImageMatrix(Matrix imageMatrix) {
        mImageMatrix = imageMatrix;
        File adjustedImageFile = getAdjustedImageFile();
        if (adjustedImageFile.exists()) {
            adjustedImageFile.delete();
        }
    }

    // Rotates and then scales about the placeholder centre, and translates last, so getRotate,
    // getScale and getTranslate read these values back. Unlike setImageMatrix, it leaves
    // adjusted.image in place.
    public void setTransform(ImagePlaceholder placeHolder, float x, float y,
            float angle, float scale) {
        final float tx = (placeHolder.getWidth()) / 2.0f;
        final float ty = (placeHolder.getHeight()) / 2.0f;
        final Matrix m = new Matrix();

        m.postRotate(angle, tx, ty);

        m.postScale(scale, scale, tx, ty);

        m.postTranslate(x, y);

        mImageMatrix = m;
    }

    // Runs the same matrix chain as createAdjustedImageBitmap for a candidate matrix without
    // decoding pixels, and changes no state; it returns true when any part of the image would be
    // visible. The two chains have to be kept in step.
    public boolean validateImageMatrix(ImagePlaceholder placeHolder, Matrix imageMatrix) {
        File originalImageFIle = getOriginalImageFile();
        Point point = BitmapUtils.decodeSize(originalImageFIle.getPath());
        int width = point.x;
        int height = point.y;

        boolean retVal = false;

        Matrix m1 = BitmapUtils.exifMatrix(originalImageFIle.getPath());
        RectF exifRect = new RectF(0, 0, width, height);
        m1.mapRect(exifRect);
        m1.postTranslate(-exifRect.left, -exifRect.top);

        Matrix m2 = AppHelpers.createFitMatrix(placeHolder.getWidth(), placeHolder.getHeight(), (int)exifRect.width(), (int)exifRect.height());
        m2.preConcat(m1);

        Matrix m3 = new Matrix(m2);

        m3.postConcat(imageMatrix);

        Matrix inv = new Matrix();
        m3.invert(inv);
        RectF targetRegion = new RectF(0, 0, placeHolder.getWidth(), placeHolder.getHeight());
        inv.mapRect(targetRegion);

        // Unlike the float clamp in createAdjustedImageBitmap, the edges are truncated to int
        // before clamping, so a sliver narrower than one pixel can count as empty here.
        Rect rect = new Rect(Math.min(Math.max((int) targetRegion.left, 0), width),
                Math.min(Math.max((int) targetRegion.top, 0), height),
                Math.min(Math.max((int) targetRegion.right, 0), width),
                Math.min(Math.max((int) targetRegion.bottom, 0), height));

        retVal = rect.width() > 0 && rect.height() > 0; 

        return retVal;
    }
}
