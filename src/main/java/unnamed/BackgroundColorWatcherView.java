/*
 * Invisible helper view that, on each configuration change, rereads the container's background
 * color and stores it in the shared tracker. When the stored color differs from the new one, it
 * walks the tracker's listener groups from last to first.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class BackgroundColorWatcherView extends View
{
    public final BackgroundColorTracker tracker;
    public final ViewGroup container;

    public BackgroundColorWatcherView(final BackgroundColorTracker tracker, final Context context, final ViewGroup container) {
        super(context);
        this.tracker = tracker;
        this.container = container;
    }

    @Override
    public final void onConfigurationChanged(final Configuration configuration) {
        final BackgroundColorTracker tracker = this.tracker;
        final ArrayList listeners = tracker.listeners;
        final Drawable background = this.container.getBackground();
        int color;
        // Only a plain ColorDrawable yields a color; any other background, or none, counts as 0,
        // so switching between two non-color backgrounds is not seen as a change.
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        } else {
            color = 0;
        }
        if (tracker.backgroundColor != color) {
            tracker.backgroundColor = color;
            // Groups with no items are passed over; the first non-empty group met from the end
            // causes the exception built by ErrorFactory.itemError from its last index and item
            // list to be thrown.
            for (int i = listeners.size() - 1; i >= 0; --i) {
                final ArrayList items = ((ListenerGroup) listeners.get(i)).items;
                final int last = items.size() - 1;
                if (last >= 0) {
                    throw ErrorFactory.itemError(last, items);
                }
            }
        }
    }
}
