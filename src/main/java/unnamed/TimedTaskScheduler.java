/*
 * CoroutineDispatcher base that counts its users in one long and runs queued tasks on demand.
 * External acquisitions add 4294967296 (2^32) and internal ones add 1, so both counts share the
 * value; e.g. one external and two internal give 4294967298.
 */
package unnamed;

import kotlin.collections.ArrayDeque;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.DispatchedTask;

public abstract class TimedTaskScheduler extends CoroutineDispatcher {
    public long count;
    public ArrayDeque taskQueue;
    public boolean closing;

    public abstract void shutdown();

    public final void release(boolean isExternal) {
        long currentCount = this.count;
        this.count = currentCount - (isExternal ? 4294967296L : 1L);
        // Shutdown happens only once the count falls to zero or below after an internal
        // acquisition has set closing.
        if (this.count <= 0L && this.closing) {
            shutdown();
        }
    }

    public final void acquire(boolean isExternal) {
        long currentCount = this.count;
        this.count = currentCount + (isExternal ? 4294967296L : 1L);
        if (!isExternal) {
            this.closing = true;
        }
    }

    public static final int NONE = 0;

    public abstract long nextDeadline();

    /**
     * Runs the first queued task on the calling thread; returns false when there is no queue or it
     * is empty.
     */
    public final boolean runNextTask() {
        ArrayDeque queue = this.taskQueue;
        if (queue == null) return false;
        DispatchedTask task = (DispatchedTask) (queue.isEmpty() ? null : queue.removeFirst());
        if (task == null) return false;
        task.run();
        return true;
    }
}
