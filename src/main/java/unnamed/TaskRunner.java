/*
 * Runs a task on behalf of the ScheduledFutureAdapter held in completer.target. mode decides how
 * success and failure reach that future.
 */
package unnamed;

public final class TaskRunner implements Runnable {

    public final int mode;
    public final Runnable task;
    public final CompatWrapper completer;

    public TaskRunner(Runnable task, CompatWrapper completer, int mode) {
        this.mode = mode;
        this.task = task;
        this.completer = completer;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        CompatWrapper completer = this.completer;
        Runnable task = this.task;
        // Mode 0 records an exception and rethrows it. Mode 1 records it and returns. Any other
        // mode also completes the future with null on success, which neither mode 0 nor mode 1
        // does.
        switch (mode) {
            case 0:
                try {
                    task.run();
                    return;
                } catch (Exception e) {
                    ((ScheduledFutureAdapter) completer.target).setException(e);
                    // The rethrow lets the running thread see the failure too. Runnable.run
                    // declares no checked exceptions, so only unchecked ones can reach this point.
                    throw e;
                }
            case 1:
                try {
                    task.run();
                    return;
                } catch (Exception e) {
                    ((ScheduledFutureAdapter) completer.target).setException(e);
                    return;
                }
            default:
                FutureBase future = (ScheduledFutureAdapter) completer.target;
                try {
                    task.run();
                    future.set(null);
                    return;
                } catch (Exception e) {
                    future.setException(e);
                    return;
                }
        }
    }
}
