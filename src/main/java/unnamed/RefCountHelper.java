/*
 * Implements AtomicHelper by locking on the holder. assignSet stores the set only if none is
 * stored yet, and decrementCount returns the count after decrementing.
 */
package unnamed;

import java.util.Set;

public final class RefCountHelper extends AtomicHelper {

    @Override
    public final void assignSet(RefCountedHolder holder, Set set) {
        synchronized (holder) {
            if (holder.seenSet == null) {
                holder.seenSet = set;
            }
        }
    }

    // decrementAndGet
    @Override 
    public final int decrementCount(RefCountedHolder starter) {
        synchronized (starter) {
            return --starter.remaining;
        }
    }

}
