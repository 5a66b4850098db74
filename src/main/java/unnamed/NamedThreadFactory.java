/*
 * Thread factory that wraps each task before running it and names threads
 * "glide-<prefix>-thread-<n>", numbering them per factory.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final String threadNamePrefix;
    public final boolean daemon;
    /**
     * getAndIncrement numbers threads 0, 1, 2 and so on, safely across concurrent callers.
     */
    public final AtomicInteger threadCounter = new AtomicInteger();

    public NamedThreadFactory(ExecutorConfig threadPrefix, String s, boolean b) {
        this.threadNamePrefix = s;
        this.daemon = b;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        final Thread result
                = new IdleWorkerThread(new TaskRunnable(this, runnable, 10, false));
        result.setName("glide-" + threadNamePrefix + "-thread-" + threadCounter.getAndIncrement());
        return result;
    }
}
