/*
 * Loads an asset for Glide, as an AssetFileDescriptor when assetType is 0 and as an InputStream
 * for any other value. loadData opens the path, keeps the opened object in data and passes it to
 * the callback. cleanup later closes that object as the same type, and getDataClass reports the
 * matching class. Open failures go to onLoadFailed, with optional debug logging.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class AssetPathFetcher implements DataFetcher {
    /**
     * Set only by a successful loadData. It stays null if opening failed, and then cleanup does
     * nothing.
     */
    public Object data;
    public final int assetType;

    public final AssetManager assetManager;
    public final String assetPath;

    public AssetPathFetcher(AssetManager assetManager, String assetPath, int assetType) {
        this.assetType = assetType;
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public final Class getDataClass() {
        switch (this.assetType) {
            case 0:
                return AssetFileDescriptor.class;
            default:
                return InputStream.class;
        }
    }

    @Override
    public final void cleanup() {
        Object current = this.data;
        if (current != null) {
            // Close errors are swallowed, so cleanup never throws IOException to its caller.
            try {
                switch (this.assetType) {
                    case 0:
                        ((AssetFileDescriptor) current).close();
                        return;
                    default:
                        ((InputStream) current).close();
                        return;
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * loadData opens the asset synchronously inside its own call, so nothing is left in flight for
     * cancel to stop.
     */
    @Override
    public final void cancel() {
    }

    @Override
    public final DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public final void loadData(Priority priority, DataFetcher.DataCallback dataCallback) {
        try {
            AssetManager assetManager = this.assetManager;
            String path = this.assetPath;
            switch (assetType) {
                case 0:
                    Object descriptor = assetManager.openFd(path);
                    this.data = descriptor;
                    dataCallback.onDataReady(descriptor);
                    return;
                default:
                    Object stream = assetManager.open(path);
                    this.data = stream;
                    dataCallback.onDataReady(stream);
                    return;
            }
        } catch (IOException e) {
            // Logs only when the tag is loggable at level 3 (Log.DEBUG). The callback is told of
            // the failure either way.
            if (Log.isLoggable("AssetPathFetcher", 3)) {
                Log.d("AssetPathFetcher", "Failed to load data from asset manager", e);
            }
            dataCallback.onLoadFailed(e);
        }
    }
}
