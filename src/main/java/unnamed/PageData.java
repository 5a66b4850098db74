package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads image files into the image views of a list, decoding on a background thread with the
 * given decoder. A view recycled for another file before its decode ends keeps the newer file.
 */
public final class PageData implements ScanImageLoader {
    public final Context context;
    public final PageDataCallback decoder;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PageData(Context context, PageDataCallback decoder) {
        this.context = context;
        this.decoder = decoder;
    }

    @Override
    public void load(final ImageView imageView, final String path) {
        imageView.setTag(path);
        imageView.setImageDrawable(null);
        final int width = imageView.getWidth();
        final int height = imageView.getHeight();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decoder.decode(path, width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
