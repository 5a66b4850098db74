package unnamed;

import java.util.concurrent.Executor;

/**
 * A coroutine dispatcher for blocking tasks like networking and file IO.
 *
 * Its parallelism comes from the system property
 * `kotlinx.coroutines.io.parallelism`, defaulting to the larger of 64 and the
 * number of processors.
 */
public final class IoDispatcher extends CloseableBase implements Executor {

    public static final BaseResource dispatcher;

    public static final IoDispatcher instance;

    static {
        instance = new IoDispatcher();
        UnlimitedIoScheduler base = UnlimitedIoScheduler.INSTANCE;
        int coreCount = SystemProps.AVAILABLE_PROCESSORS;
        // Default parallelism is the larger of 64 and the processor count: 8 cores give 64, 128
        // give 128. The named system property is read through ImageUtil.systemProp.
        dispatcher = base.limitedParallelism(ImageUtil.systemProp(coreCount < 64 ? 64 : coreCount, 12, "kotlinx.coroutines.io.parallelism"));
    }

    public IoDispatcher() {
        super();
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        dispatcher.dispatch(context, block);
    }

    /**
     * The shared dispatcher cannot be shut down, so close always throws.
     */
    @Override
    public final void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public final void execute(Runnable command) {
        // Executor callers have no context, so the empty one is used.
        dispatch(EmptyContext.INSTANCE, command);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
