/*
 * Single-method contract that schedules a CompatWrapper and returns its ScheduledFuture.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

public interface ScheduledTaskFactory {
    ScheduledFuture schedule(CompatWrapper compatWrapper);
}
