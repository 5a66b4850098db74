package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy and delete helpers.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Copies the stream to the output and closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }

    /** Writes the stream into the file (created or replaced) and closes the stream. */
    public static void copy(InputStream in, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out;
        try {
            out = new FileOutputStream(dst);
        } catch (IOException e) {
            try {
                in.close();
            } catch (IOException ignored) {
                // the open failure is the one reported
            }
            throw e;
        }
        copy(in, out);
    }

    public static void copy(File src, File dst) throws IOException {
        copy(new FileInputStream(src), dst);
    }

    public static void copyFile(File src, File dst) throws IOException {
        copy(src, dst);
    }

    public static void copyStream(InputStream in, File dst) throws IOException {
        copy(in, dst);
    }

    public static void copyTo(InputStream in, File dst) throws IOException {
        copy(in, dst);
    }

    public static void writeStreamToFile(InputStream in, File dst) throws IOException {
        copy(in, dst);
    }

    /**
     * Deletes the file, or the directory with everything in it. A file that stays is an
     * IOException (its callers log it and go on).
     */
    public static boolean deleteRecursively(File file) throws IOException {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (!file.delete()) {
            throw new IOException("cannot delete " + file.getPath());
        }
        return true;
    }

    public static boolean delete(File file) throws IOException {
        return deleteRecursively(file);
    }

    public static boolean deleteDir(File dir) throws IOException {
        return deleteRecursively(dir);
    }

    /** Whether the file lies inside the directory (after resolving both paths). */
    public static boolean isInside(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }
}
