/*
 * AsyncTask that loads a bitmap for an ImageView on a worker thread through ImageLoader and
 * applies it on the main thread when done. The view is held weakly, and the result is set only if
 * the view's current drawable is a PlaceholderDrawable pointing back to this same task, so a view
 * reassigned to a newer load does not receive an older bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class BitmapLoadTask extends AsyncTask
{
    public final ImageLoader     imageLoader;
    public       Object          key;
    /**
     * Weak so a pending task does not keep a discarded view alive; it may be cleared by the time
     * the result arrives.
     */
    public final WeakReference   viewRef;
    
    public BitmapLoadTask(final ImageView imageView, final ImageLoader imageLoader, final String s) {
        this.viewRef = new WeakReference(imageView);
        imageView.getWidth();
        imageView.getHeight();
        this.imageLoader     = imageLoader;
    }
    
    @Override
    public final Object doInBackground(final Object... array) {
        // The first argument is the load key; it is kept in a field for use in onPostExecute.
        final Object key = this.key = array[0];
        return this.imageLoader.loadBitmap(key);
    }
    
    @Override
    public final void onPostExecute(final Object o) {
        Object o2 = (Bitmap) o;
        if (Logger2.DEBUG) {
            Log.i("LruImageCache", "LruImageCache#getInstance() memory cache disabled.");
        }
        this.key.toString();
        // A cancelled task discards its result even if loading finished.
        if (this.isCancelled()) {
            o2 = null;
        }
        if (o2 != null) {
            final ImageView imageView = (ImageView) this.viewRef.get();
            if (imageView != null) {
                final Drawable drawable = imageView.getDrawable();
                BitmapLoadTask x;
                if (drawable instanceof PlaceholderDrawable) {
                    x = (BitmapLoadTask)((PlaceholderDrawable)drawable).taskRef.get();
                }
                else {
                    x = null;
                }
                // Identity check: if the placeholder has no task, or belongs to another task, this
                // result is dropped.
                if (this == x) {
                    imageView.setImageBitmap((Bitmap)o2);
                }
            }
        }
    }
}
