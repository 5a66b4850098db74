/*
 * Wraps a Runnable and chooses how to run it from mode. Mode 0 lowers the thread to background
 * priority (10) first, and mode 1 catches any Exception and logs it instead of rethrowing. Every
 * other mode runs it plainly. toString shows the wrapped runnable's text only for modes 2 and 3.
 */
package unnamed;

public final class ExecutorRunnable implements Runnable {
    public final int mode;
    public final Runnable runnable;

    public ExecutorRunnable(Runnable runnable, int mode) {
        this.mode = mode;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Runnable runnable = this.runnable;
        switch (mode) {
            case 0:
                // The new priority applies to the calling thread and is still in effect after run
                // returns.
                android.os.Process.setThreadPriority(10);
                runnable.run();
                return;
            case 1:
                try {
                    runnable.run();
                    return;
                } catch (Exception e) {
                    TextJoiner.logError("Executor", "Background execution failure.", e);
                    return;
                }
            case 2:
                runnable.run();
                return;
            default:
                runnable.run();
                return;
        }
    }

    @Override
    public String toString() {
        int mode = this.mode;
        Runnable runnable = this.runnable;
        switch (mode) {
            case 2:
                return runnable.toString();
            case 3:
                return runnable.toString();
            default:
                return super.toString();
        }
    }
}
