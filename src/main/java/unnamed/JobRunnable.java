/*
 * Delivers a finished job's outcome to a single callback, on the failure path when mode is 0 and
 * the success path for any other mode. Both paths first run the request's state check. They then
 * lock the request's lock and the engine, in that order. They notify only if the callback is still
 * registered with the direct executor, and they end by calling tryRelease on the engine.
 */
package unnamed;

public final class JobRunnable implements Runnable {

    /**
     * 0 reports engine.exception to the callback; any other value reports engine.resource and
     * engine.dataSource.
     */
    public final int mode;
    public final JobEngine engine;
    public final CallbackWrapper request;

    public JobRunnable(JobEngine engine1, CallbackWrapper request1, int mode1) {
        mode = mode1;
        engine = engine1;
        request = request1;
    }

    @Override
    public final void run() {
        switch (mode)
        {
        case 0:
            {
                request.stateVerifier.check();
                Object obj = request.lock;
                // Both branches take the request lock before the engine lock, so this class always
                // uses one lock order.
                synchronized(obj)
                {
                    Object obj1 = engine;
                    synchronized(obj1)
                    {
                        JobState state = engine.state;
                        CallbackWrapper callback = request;
                        // A new pair is built only for the contains lookup, so the match depends
                        // on how DispatcherExecutorPair defines equality. If the callback is no
                        // longer registered, nothing is notified, but tryRelease still runs.
                        if (state.callbacks.contains(new DispatcherExecutorPair(callback, EventBus2.directExecutor))) {
                            JobEngine engine = this.engine;
                            CallbackWrapper cb = request;
                            try {
                                cb.notifyException(engine.exception, 5);
                            } catch (Throwable e) {
                                // A throwable from the callback is rethrown wrapped. Both locks
                                // are released as it propagates, and tryRelease is not reached.
                                throw new UnexpectedNonGlideException(e);
                            }
                        }
                        engine.tryRelease();
                    }
                }
                return;
            }

        default:
            {
                request.stateVerifier.check();
                Object obj = request.lock;
                synchronized(obj)
                {
                    Object obj1 = engine;
                    synchronized(obj1)
                    {
                        JobState state = engine.state;
                        CallbackWrapper callback = request;
                        if (state.callbacks.contains(new DispatcherExecutorPair(callback, EventBus2.directExecutor))) {
                            // The resource is acquired before it is handed to the callback. After
                            // a successful notify, the callback is removed from the engine.
                            engine.resource.acquire();
                            JobEngine engine = this.engine;
                            CallbackWrapper cb = request;
                            try {
                                cb.notifySuccess(engine.resource, engine.dataSource);
                            } catch (Throwable e) {
                                throw new UnexpectedNonGlideException(e);
                            }
                            engine.removeCallback(request);
                        }
                        engine.tryRelease();
                    }
                }
                return;
            }
        }
    }
}
