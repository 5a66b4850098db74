/*
 * A SimplePool whose acquire and release both run under one private lock, so calls from different
 * threads are serialized.
 */
package unnamed;

import androidx.core.util.Pools;

public final class SynchronizedPool extends Pools.SimplePool {

    public final Object lock;

    public SynchronizedPool(int size) {
        super(size);
        this.lock = new Object();
    }

    @Override
    public final boolean release(Object instance) {
        // A null instance throws here, before the lock is taken.
        instance.getClass();
        synchronized (lock) {
            return super.release(instance);
        }
    }

    @Override
    public final Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

}
