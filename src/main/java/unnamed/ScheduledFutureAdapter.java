/*
 * A settable future that is also a ScheduledFuture, backed by a task the factory schedules at
 * construction. Delay and ordering both come from that scheduled task. cancelDelegate cancels the
 * task, interrupting it only when the stored value is a Cancellation with wasInterrupted set.
 */
package unnamed;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledFutureAdapter extends SettableFuture implements ScheduledFuture {

    public final ScheduledFuture future;

    public ScheduledFutureAdapter(ScheduledTaskFactory taskFactory) {
        future = taskFactory.schedule(new CompatWrapper(this, 23));
    }

    @Override
    public final void cancelDelegate() {
        future.cancel(value instanceof Cancellation && ((Cancellation) value).wasInterrupted);
    }

    @Override
    public final long getDelay(TimeUnit unit) {
        return future.getDelay(unit);
    }
    
    @Override
    public final int compareTo(Object o) {
        return future.compareTo((Delayed) o);
    }
}
