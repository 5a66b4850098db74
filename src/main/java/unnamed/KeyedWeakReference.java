/*
 * Weak reference to a CachedResource, registered with a queue and tagged with its non-null
 * FileKey.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class KeyedWeakReference extends WeakReference {
    public final boolean shouldClear;
    public final FileKey key;
    public Resource pending;

    public KeyedWeakReference(FileKey key, CachedResource referent, ReferenceQueue q) {
        super(referent, q);

        Logger2.checkNotNull(key, "Argument must not be null");
        this.key = key;
        // The referent's memoryCacheable is copied here, at construction, and is not tracked
        // afterward.
        this.shouldClear = referent.memoryCacheable;
        this.pending = null;
    }
}
