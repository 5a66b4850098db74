package report;

import android.content.Context;

import java.io.File;

/**
 * The saved error report files: one text file each in the app's private directory
 * "error_report".
 */
public class ErrorFileManager {
    public static final String DIRECTORY = "error_report";

    private final File directory;

    public ErrorFileManager(Context context) {
        this.directory = new File(context.getFilesDir(), DIRECTORY);
    }

    /** The saved reports, oldest name first; empty when there are none. */
    public File[] listFiles() {
        File[] files = directory.listFiles(File::isFile);
        if (files == null) {
            return new File[0];
        }
        java.util.Arrays.sort(files);
        return files;
    }
}
