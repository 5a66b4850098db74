package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The downloaded template, stamp and hand print images, kept in the private folder
 * template-images (DesignDataLoader empties it when the template list changes; missing files are
 * fetched again).
 */
public final class ImageStorage {

    public final File dir;

    public ImageStorage(Context context) {
        this.dir = context.getDir("template-images", Context.MODE_PRIVATE);
    }

    public final File templateFile(TemplateDetailRecord record) {
        return new File(dir, "template_" + record.detailId);
    }

    public final File getStampFile(StampRecord record) {
        return new File(dir, "stamp_" + record.stampId);
    }

    public final File getHandPrintFile(HandPrintRecord record) {
        return new File(dir, "handprint_" + record.id);
    }

    /**
     * Stores the body of url in file. Only a whole body reaches file: it is written beside it and
     * renamed at the end. A failed download throws UncheckedIOException and leaves file as it was.
     */
    public static void downloadFile(String url, File file) {
        File part = new File(file.getPath() + ".part");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status + " for " + url);
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
        } catch (IOException e) {
            part.delete();
            throw new UncheckedIOException(e);
        }
    }
}
