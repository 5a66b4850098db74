/*
 * Chooses, once per class load, how the fields b and h are updated atomically. It uses field
 * updaters on those volatile fields when they can be built, and a RefCountHelper otherwise. The
 * choice is stored in ATOMIC_HELPER and shared by every instance.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AtomicHelperFuture extends FutureBase {
    public static final AtomicHelper ATOMIC_HELPER;
    public static final Logger LOG = Logger.getLogger(AtomicHelperFuture.class.getName());
    // Field names "b" and "h" are looked up reflectively by the field updaters below.
    public volatile int h;
    public volatile Set b;

    static {
        AtomicHelper safeAtomicHelper;
        Throwable th = null;
        try {
            safeAtomicHelper = new AtomicUpdaterHolder(AtomicReferenceFieldUpdater.newUpdater(AtomicHelperFuture.class, Set.class, "b"), AtomicIntegerFieldUpdater.newUpdater(AtomicHelperFuture.class, "h"));
        } catch (Throwable th2) {
            th = th2;
            safeAtomicHelper = new RefCountHelper();
        }
        ATOMIC_HELPER = safeAtomicHelper;
        // The cause is logged at SEVERE only after the fallback is in place.
        if (th != null) {
            LOG.log(Level.SEVERE, "SafeAtomicHelper is broken!", th);
        }
    }
}
