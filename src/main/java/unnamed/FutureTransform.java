/*
 * Supplies the two hooks TransformingFuture needs: doTransform casts the stored function to
 * TransformFunction and applies it to the input, and setResult completes this future through set.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public final class FutureTransform extends TransformingFuture {
    public FutureTransform(ListenableFuture listenableFuture, Object function) {
        super(listenableFuture, function);
    }

    @Override
    public final Object doTransform(Object function, Object input) {
        return ((TransformFunction) function).apply(input);
    }

    @Override
    public final void setResult(Object result) {
        set(result);
    }
}
