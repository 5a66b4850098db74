/*
 * Carries out two atomic operations on a RefCountedHolder through field updaters. One installs the
 * seen-throwables set only if none is stored yet. The other decrements the reference count and
 * returns the new value.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicUpdaterHolder extends AtomicHelper {
    public final AtomicReferenceFieldUpdater seenThrowablesUpdater;
    public final AtomicIntegerFieldUpdater refCountUpdater;

    public AtomicUpdaterHolder(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, AtomicIntegerFieldUpdater atomicIntegerFieldUpdater) {
        this.seenThrowablesUpdater = atomicReferenceFieldUpdater;
        this.refCountUpdater = atomicIntegerFieldUpdater;
    }

    @Override
    public final void setSuppressedIfAbsent(RefCountedHolder refCountedHolder, Set set) {
        // Retries only while the compare-and-set fails and the field still reads null, which
        // covers spurious failure; once any thread has stored a set, the loop ends and that set is
        // kept.
        do {
        } while (!this.seenThrowablesUpdater.compareAndSet(refCountedHolder, null, set) && this.seenThrowablesUpdater.get(refCountedHolder) == null);
    }

    @Override
    public final int decrementRefCount(RefCountedHolder refCountedHolder) {
        return this.refCountUpdater.decrementAndGet(refCountedHolder);
    }
}
