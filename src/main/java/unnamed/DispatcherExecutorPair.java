/*
 * Pairs a resource callback with the executor on which it should be notified. Equality and hashing
 * use only the callback, which is compared by identity. A pair built with any executor therefore
 * matches a stored pair that holds the same callback object.
 */
package unnamed;

import com.bumptech.glide.request.ResourceCallback;
import java.util.concurrent.Executor;

public final class DispatcherExecutorPair {
    public final ResourceCallback target;
    public final Executor callbackExecutor;

    public DispatcherExecutorPair(ResourceCallback target, Executor callbackExecutor) {
        this.target = target;
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof DispatcherExecutorPair && target == ((DispatcherExecutorPair) other).target;
    }

    @Override
    public final int hashCode() {
        return target.hashCode();
    }
}
