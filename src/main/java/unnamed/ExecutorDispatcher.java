/*
 * Adapts a plain Executor into a coroutine dispatcher that can also be closed. Tasks are handed
 * straight to the executor. If the executor rejects a task, the coroutine's job is cancelled and
 * the task still runs on the IO dispatcher. close shuts the executor down only when it is an
 * ExecutorService.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class ExecutorDispatcher extends CoroutineDispatcher implements Closeable {

    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
        // On scheduled pools, invoke the reflected method when available; failures are ignored.
        try {
            ScheduledThreadPoolExecutor scheduledExecutor;
            if (executor instanceof ScheduledThreadPoolExecutor) {
                scheduledExecutor = (ScheduledThreadPoolExecutor) executor;
            } else {
                scheduledExecutor = null;
            }
            if (scheduledExecutor != null) {
                Method removeFutureOnCancel = ExecutorReflection.removeFutureOnCancel;
                if (removeFutureOnCancel != null) {
                    removeFutureOnCancel.invoke(scheduledExecutor, Boolean.TRUE);
                }
            }
        } catch (Throwable e) {}
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        try {
            executor.execute(block);
        } catch (RejectedExecutionException e) {
            // Keeps the rejection as the cause, so the cancellation shows why the executor refused
            // the task.
            CancellationException cancellation = new CancellationException("The task was rejected");
            cancellation.initCause(e);
            // A context without a job skips the cancel but still reaches the IO fallback below.
            Job job = (Job) context.get(JobKey.INSTANCE);
            if (job != null) {
                job.cancel(cancellation);
            }
            // The block is still dispatched after the cancel, so it runs and can observe the
            // cancellation instead of being silently dropped.
            Dispatchers.IO.dispatch(context, block);
        }
    }

    @Override
    public final void close() {
        ExecutorService service;
        // A plain Executor has no shutdown, so close leaves it untouched. shutdown lets tasks
        // already queued finish but refuses new ones.
        if (executor instanceof ExecutorService) {
            service = (ExecutorService) executor;
        } else {
            service = null;
        }
        if (service != null) {
            service.shutdown();
        }
    }

    @Override
    public final String toString() {
        return executor.toString();
    }

    @Override
    public final boolean equals(Object other) {
        // Two dispatchers are equal only when they wrap the very same executor object. Using the
        // identity hash below keeps hashing consistent with that rule.
        return other instanceof ExecutorDispatcher && ((ExecutorDispatcher) other).executor == executor;
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(executor);
    }
}
