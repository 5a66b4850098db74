/*
 * Stores event listeners together with the executor each should run on, grouped by event type in
 * listenersByType.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ListenerRegistry implements EventSource, Callback2 {

    public final HashMap listenersByType;
    public ArrayDeque listenerQueue;

    public ListenerRegistry() {
        Defaults2 defaults2 = Defaults2.INSTANCE;
        this.listenersByType = new HashMap();
        this.listenerQueue = new ArrayDeque();
    }

    public final void addListener(Executor executor, EventListener eventListener) {
        synchronized (this) {
            // Every listener is filed under EventKind.class; the map for that key is created on
            // first use inside the lock, so two threads cannot both create it.
            if (!this.listenersByType.containsKey(EventKind.class)) {
                this.listenersByType.put(EventKind.class, new ConcurrentHashMap());
            }
            ConcurrentHashMap map = (ConcurrentHashMap) this.listenersByType.get(EventKind.class);
            // Adding a listener that is already present replaces its executor rather than
            // registering it twice.
            map.put(eventListener, executor);
        }
    }
}
