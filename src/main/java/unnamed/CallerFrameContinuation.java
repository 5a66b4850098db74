/*
 * Continuation that forwards resumption to a delegate while reporting its own fixed coroutine
 * context; its caller frame is the delegate when that is a StackFrame, otherwise null.
 */
package unnamed;

public final class CallerFrameContinuation implements StackFrame, Continuation2
{
    public final Continuation2 delegate;
    public final CoroutineContext context;

    public CallerFrameContinuation(Continuation2 delegate, CoroutineContext context) {
        this.delegate  = delegate;
        this.context = context;
    }

    @Override
    public final StackFrame getCallerFrame() {
        Continuation2 actual = this.delegate;
        if (actual instanceof StackFrame) {
            return (StackFrame)actual;
        } else {
            return null;
        }
    }
    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }
    @Override
    public final void resumeWith(Object result) {
        this.delegate.resumeWith(result);
    }
}
