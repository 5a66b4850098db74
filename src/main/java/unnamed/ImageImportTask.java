package unnamed;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.UncheckedIOException;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.NetworkErrorDialog;

import task.LoadingTask;

/**
 * Fetches the image of a stamp (mode 0) or a hand print (mode 1) that is not stored yet, under a
 * progress dialog, then places it on the design in the editor. A failed download shows the
 * network error and places nothing.
 */
public final class ImageImportTask extends LoadingTask<Object, Void, File> {
    public final EditDesignFragment fragment;
    public final Activity activity;
    public final FragmentManager fragmentManager;
    public final ImageStorage storage;
    public final int mode;
    public Object record;

    public ImageImportTask(EditDesignFragment fragment, Activity activity, FragmentManager fragmentManager, ImageStorage storage, int mode) {
        super(fragmentManager, R.string.msg_processing);
        this.fragment = fragment;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.storage = storage;
        this.mode = mode;
    }

    @Override
    protected File doInBackground(Object... records) {
        record = records[0];
        File file;
        String url;
        if (mode == 0) {
            file = storage.getStampFile((StampRecord) record);
            url = ((StampRecord) record).stampUrl;
        } else {
            file = storage.getHandPrintFile((HandPrintRecord) record);
            url = ((HandPrintRecord) record).handprintUrl;
        }
        try {
            ImageStorage.downloadFile(url, file);
            return file;
        } catch (UncheckedIOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        if (file == null) {
            new NetworkErrorDialog().showSafely(fragmentManager, "NetworkErrorDialog");
            return;
        }
        // Nothing is placed once the editor has gone.
        if (fragment.editor == null) {
            return;
        }
        if (mode == 0) {
            fragment.addStamp(((StampRecord) record).toStamp(file));
        } else {
            fragment.addHandPrint(((HandPrintRecord) record).toHandPrint(file));
        }
    }
}
