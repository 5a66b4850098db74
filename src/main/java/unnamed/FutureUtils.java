/*
 * Static helpers for futures: reading a finished future's value while riding out interrupts,
 * making futures already completed with a value or an exception, and wrapping a pending future in
 * a NonCancellationFuture registered as a listener on the original.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class FutureUtils {

    /**
     * Returns a finished future's value; an interrupt during get is remembered and get retried,
     * and the thread's interrupt flag is set again in finally. A future that is not done is logged
     * as an error and yields null instead of blocking.
     */
    public static <V> V getUninterruptibly(Future<V> future) {
        if (future.isDone()) {
            boolean interrupted = false;
            try {
                while (true) {
                    try {
                        V result = future.get();
                        return result;
                    } catch (InterruptedException ex) {
                        interrupted = true;
                    } catch (ExecutionException ex) {
                        // rethrown as is, without a checked declaration
                        throw FutureUtils.<RuntimeException>sneakyThrow(ex);
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        Logger3.error(EventKind.format("Future was expected to be done: %s", future));
        return null;
    }

    public static ImmediateFuture immediateFuture(Object result) {
        if (result == null) {
            // A null result shares the single ImmediateFuture.NULL instance instead of allocating
            // a new one.
            return ImmediateFuture.NULL;
        }
        return new ImmediateFuture(result);
    }

    public static SettableFuture2 immediateFailedFuture(Exception ex) {
        SettableFuture2 future = new SettableFuture2();
        future.setException(ex);
        return future;
    }

    public static ListenableFuture nonCancellationPropagating(ListenableFuture future) {
        if (future.isDone()) {
            // An already finished future is returned as is, since there is nothing left to wait
            // for.
            return future;
        }
        NonCancellationFuture callbackListener = new NonCancellationFuture();
        callbackListener.delegate = future;
        future.addListener(callbackListener, DirectExecutor.INSTANCE);
        return callbackListener;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
