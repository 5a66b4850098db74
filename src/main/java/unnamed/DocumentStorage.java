/*
 * Keeps documents and images as files under one private app directory, chosen by constructor:
 * "scan" for a BaseActivity, "pcdocuments" for a plain Context. Each document is Java-serialized
 * to document.dat in its own subdirectory. saveDocument writes it, loadDocument reads it back by
 * number, and duplicateDocument copies one into a new subdirectory and saves it. Loose JPEG files
 * sit beside those subdirectories. saveImage creates them, rotateAndScaleImage rewrites one in
 * place, and insertImageToGallery copies one into the shared image collection.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.EmbedImage;
import jp.veltevo.nengacore.model.ImagePlaceholder;
import jp.veltevo.nengacore.model.Template;
import jp.dradetro.designkit.app.activity.BaseActivity;

public final class DocumentStorage
{
    public final File directory;
    
    public DocumentStorage(final BaseActivity baseActivity) {
        this.directory = baseActivity.getDir("scan", 0);
    }
    
    /**
     * Rotates the image 90 degrees clockwise, crops it with the two rects, scales it so the longer
     * side is 600 pixels, and overwrites the same file as a JPEG at quality 90. Each step recycles
     * its input only when a new bitmap came back, because createBitmap and createScaledBitmap can
     * return the source itself, which the next step still needs.
     */
    public static void rotateAndScaleImage(final FileEntry fileEntry, final Rect rect, final Rect rect2) throws IOException {
        final Matrix matrix = new Matrix();
        matrix.postRotate(90.0f);
        final File file = fileEntry.file;
        final Bitmap decodedBitmap = BitmapFactory.decodeFile(file.getPath());
        final Bitmap rotatedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix, false);
        if (decodedBitmap != rotatedBitmap) {
            decodedBitmap.recycle();
        }
        final Bitmap croppedBitmap = CollectionHashes.crop(rotatedBitmap, rect, rect2);
        if (croppedBitmap != rotatedBitmap) {
            rotatedBitmap.recycle();
        }
        final int width = croppedBitmap.getWidth();
        final int height = croppedBitmap.getHeight();
        // fit the longer side into 600 pixels, keeping the aspect ratio
        int newWidth = 600;
        int newHeight;
        // For example, a 1200x1600 crop becomes 450x600 and a 1600x1200 crop becomes 600x450. A
        // square takes the else branch and becomes 600x600. Images smaller than 600 are enlarged.
        if (width < height) {
            newWidth = (int)(width * 600.0f / height);
            newHeight = 600;
        }
        else {
            newHeight = (int)(height * 600.0f / width);
        }
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, newWidth, newHeight, true);
        if (scaledBitmap != croppedBitmap) {
            croppedBitmap.recycle();
        }
        final OutputStream fileOutputStream = new FileOutputStream(file);
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        fileOutputStream.close();
        scaledBitmap.recycle();
    }
    
    /**
     * Closing the ObjectOutputStream also closes the file stream under it, so the else branch only
     * matters when the ObjectOutputStream constructor fails. lastModified is copied from the file
     * in the finally block, so it is updated even when writing throws.
     */
    public static void saveDocument(final Document document) throws IOException {
        final File documentDir = document.getDocumentDir();
        if (!documentDir.exists()) {
            documentDir.mkdirs();
        }
        final File file = new File(documentDir, "document.dat");
        ObjectOutputStream objectOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(document);
        }
        finally {
            if (objectOutputStream != null) {
                objectOutputStream.close();
            }
            else if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            document.setLastModified(file.lastModified());
        }
    }
    
    /**
     * The row is inserted with is_pending set to 1, so other apps do not see it while the bytes
     * are copied through its file descriptor. Then is_pending is set to 0 to publish it. A copy
     * failure is only logged, and only when Logger2.loggingEnabled is set; the row is still
     * published and its Uri returned.
     */
    public static Uri insertImageToGallery(final Context context, final File file) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("_display_name", file.getName());
        contentValues.put("mime_type", "image/jpeg");
        contentValues.put("is_pending", (Integer)1);
        final Uri insert = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        try {
            final ParcelFileDescriptor openFileDescriptor = context.getContentResolver().openFileDescriptor(insert, "rw", null);
            FileUtils.copy(new FileInputStream(file), new FileOutputStream(openFileDescriptor.getFileDescriptor()));
            openFileDescriptor.close();
        }
        catch (IOException ex) {
            final String message = ex.getMessage();
            if (Logger2.loggingEnabled) {
                Log.e("HDK", message, (Throwable)ex);
            }
        }
        contentValues.clear();
        contentValues.put("is_pending", Integer.valueOf(0));
        context.getContentResolver().update(insert, contentValues, (String)null, (String[])null);
        return insert;
    }
    
    public void deleteAllTemporaryDocuments() {
        // Only subdirectories are deleted, so loose image files remain. A failure on one directory
        // is logged and the loop moves on to the next.
        for (final File file : this.directory.listFiles()) {
            if (file.isDirectory()) {
                try {
                    Logger2.logDebug("DocumentManager", "deleteAllTemporaryDocuments: DELETE:" + file.getPath());
                    FileUtils.deleteRecursively(file);
                }
                catch (IOException ex) {
                    Logger2.logError("DocumentManager", ((Throwable)ex).getMessage(), (Throwable)ex);
                }
            }
        }
    }
    
    /**
     * The copy takes the current millisecond as its number and directory name, plus the same
     * template, paper type and price. Embedded images are copied only for the template's
     * placeholder ids, each duplicated against the new document, and design elements keep their
     * order. The copy is saved before it is returned.
     */
    public Document duplicateDocument(final Document document) throws IOException {
        final long currentTimeMillis = System.currentTimeMillis();
        final Document document2 = new Document(currentTimeMillis, new File(this.directory, Long.toString(currentTimeMillis)));
        final Template template = document.getTemplate();
        document2.setTemplate(template);
        document2.setPaperType(document.getPaperType());
        document2.setPrice(document.getPrice());
        for (final ImagePlaceholder imagePlaceholder : template.getImagePlaceholders()) {
            final EmbedImage embedImage = document.getEmbedImage(imagePlaceholder.getId());
            if (embedImage != null) {
                document2.setEmbedImage(imagePlaceholder.getId(), embedImage.duplicate(document2));
            }
        }
        for (final AnimatableElement designElement : document.getDesignElements()) {
            document2.addDesignElement(designElement.duplicate(document2));
        }
        saveDocument(document2);
        return document2;
    }
    
    /**
     * Reads directory/n/document.dat and returns null when that file does not exist. A
     * ClassNotFoundException during deserialization is rethrown as an IOException.
     */
    public Document loadDocument(final long n) throws IOException {
        final File file = new File(this.directory, Long.toString(n));
        final File file2 = new File(file, "document.dat");
        if (!file2.exists()) {
            return null;
        }
        final FileInputStream fileInputStream = new FileInputStream(file2);
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(fileInputStream);
            final Document document = (Document)objectInputStream.readObject();
            document.setLastModified(file2.lastModified());
            return document;
        }
        catch (ClassNotFoundException ex) {
            throw new IOException(ex);
        }
        finally {
            if (objectInputStream != null) {
                objectInputStream.close();
            }
            else {
                fileInputStream.close();
            }
        }
    }
    
    /**
     * Names the file after the current millisecond T. If T.jpg exists it tries T+1, then T+2, and
     * so on, skipping names already taken. The returned FileEntry carries -1 and the file.
     */
    public FileEntry saveImage(final byte[] array) throws IOException {
        long currentTimeMillis = System.currentTimeMillis();
        final File directory = this.directory;
        File file = new File(directory, Long.toString(currentTimeMillis) + ".jpg");
        // pick the next free millisecond-based file name
        while (file.exists()) {
            currentTimeMillis = 1L + currentTimeMillis;
            file = new File(directory, Long.toString(currentTimeMillis) + ".jpg");
        }
        final OutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fileOutputStream.write(array);
        }
        finally {
            fileOutputStream.close();
        }
        return new FileEntry(-1, file);
    }
    
    public DocumentStorage(final Context context) {
        this.directory = context.getDir("pcdocuments", 0);
    }
}
