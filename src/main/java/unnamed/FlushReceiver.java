/*
 * One-shot broadcast receiver: each time it receives a broadcast, it flushes every registered
 * TransportRegistry while holding their shared lock and then unregisters itself from the context
 * it was created with.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

public final class FlushReceiver extends BroadcastReceiver {
    public static final AtomicReference instance = new AtomicReference<>();
    public final Context context;

    public FlushReceiver(Context context) {
        this.context = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        synchronized (TransportRegistry.LOCK) {
            for (TransportRegistry transportRegistry : TransportRegistry.transports.values()) {
                transportRegistry.flush();
            }
        }
        // Unregistering through the stored context means the receiver must have been registered on
        // that same context, and it will not fire again until it is registered again.
        this.context.unregisterReceiver(this);
    }
}
