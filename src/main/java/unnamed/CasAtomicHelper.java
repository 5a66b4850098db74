/*
 * Implements the AtomicUpdater operations on ConstantsHolder with plain field writes and
 * synchronized blocks instead of hardware compare-and-swap. Each compare-and-set locks the holder
 * and compares the current field to the expected value by reference. It writes the new value only
 * on a match, so every method locking the same holder sees a consistent waiters, listeners or
 * value field. The getAndSet methods swap in a TOMBSTONE node and return what was there.
 */
package unnamed;

public final class CasAtomicHelper extends AtomicUpdater {
    @Override // unnamed.AtomicUpdater
    public final void setThread(WaiterNode2 waiterNode2, Thread thread) {
        waiterNode2.thread = thread;
    }

    @Override // unnamed.AtomicUpdater
    public final void setNext(WaiterNode2 waiterNode2, WaiterNode2 next) {
        waiterNode2.next = next;
    }

    @Override // unnamed.AtomicUpdater
    public final boolean casWaiters(ConstantsHolder constantsHolder, WaiterNode2 waiterNode2, WaiterNode2 next) {
        synchronized (constantsHolder) {
            // Reference comparison: an equal but distinct node does not count as a match and the
            // method returns false.
            if (constantsHolder.waiters != waiterNode2) {
                return false;
            }
            constantsHolder.waiters = next;
            return true;
        }
    }

    @Override // unnamed.AtomicUpdater
    public final boolean casListeners(ConstantsHolder constantsHolder, ListenerNode listenerNode, ListenerNode listenerNode2) {
        synchronized (constantsHolder) {
            if (constantsHolder.listeners != listenerNode) {
                return false;
            }
            constantsHolder.listeners = listenerNode2;
            return true;
        }
    }

    @Override // unnamed.AtomicUpdater
    public final boolean casValue(ConstantsHolder constantsHolder, Object obj, Object obj2) {
        synchronized (constantsHolder) {
            if (constantsHolder.value != obj) {
                return false;
            }
            constantsHolder.value = obj2;
            return true;
        }
    }

    @Override // unnamed.AtomicUpdater
    public final ListenerNode getAndSetListeners(ConstantsHolder constantsHolder) {
        ListenerNode listenerNode;
        // Example: a list A is replaced by TOMBSTONE and A is returned; a second call finds
        // TOMBSTONE, writes nothing and returns TOMBSTONE.
        ListenerNode listenerNode2 = ListenerNode.TOMBSTONE;
        synchronized (constantsHolder) {
            listenerNode = constantsHolder.listeners;
            if (listenerNode != listenerNode2) {
                constantsHolder.listeners = listenerNode2;
            }
        }
        return listenerNode;
    }

    @Override // unnamed.AtomicUpdater
    public final WaiterNode2 getAndSetWaiters(ConstantsHolder constantsHolder) {
        WaiterNode2 waiterNode2;
        // Same swap as getAndSetListeners, applied to the waiter list.
        WaiterNode2 waiterNode22 = WaiterNode2.TOMBSTONE;
        synchronized (constantsHolder) {
            waiterNode2 = constantsHolder.waiters;
            if (waiterNode2 != waiterNode22) {
                constantsHolder.waiters = waiterNode22;
            }
        }
        return waiterNode2;
    }
}
