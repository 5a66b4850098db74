/*
 * Reports recent application exits through ApplicationExitReporter, with kind choosing how. Kind 1
 * makes a one-thread executor and hands it a kind 2 task, so the report runs off the calling
 * thread. Kind 2 runs the report directly. Kind 0 runs it with every failure caught and only
 * logged as a warning.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTask implements Runnable {
    public final int kind;
    public final Context context;

    public StartupTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Object outcome;
                try {
                    Context context = this.context;
                    // getClass() works as a null check: a null context throws here and is caught
                    // like any other failure.
                    context.getClass();
                    ApplicationExitReporter.reportRecentExits(context);
                    outcome = kotlin.Unit.INSTANCE;
                } catch (Throwable e) {
                    // Any throwable, errors included, becomes a Kotlin Result failure instead of
                    // escaping run().
                    outcome = kotlin.ResultKt.createFailure(e);
                }

                Throwable failure = outcome instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) outcome).exception : null;
                if (failure != null) {
                    Logger2.warn("ApplicationExitReporter", "reportRecentExits failed: " + failure);
                }

                return;

            case 1:
                LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
                TimeUnit unit = TimeUnit.MILLISECONDS;
                // Core size 0, at most one thread and an unbounded queue: execute starts a single
                // worker, and with a keep-alive of 0 ms that thread ends once the queue is empty.
                ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0L, unit, queue);
                StartupTask reportingTask = new StartupTask(this.context, 2);
                executor.execute(reportingTask);
                return;

            default:
                Context context = this.context;
                // Unlike kind 0, an exception here reaches whoever runs this task, which for kind
                // 1 is the executor's worker thread.
                ApplicationExitReporter.reportRecentExits(context);
        }

    }
}
