/*
 * Base for two-argument suspend lambdas that may run only in EmptyContext: the constructor rejects
 * a continuation with any other context and accepts a null continuation.
 */
package unnamed;

public abstract class RestrictedSuspendLambda extends ContinuationBase implements ArityFunction {
    public RestrictedSuspendLambda(Continuation2 continuation) {
        super(continuation);
        if (continuation != null && continuation.getContext() != EmptyContext.INSTANCE) {
            Checks.argumentError("Coroutines with restricted suspension must have EmptyCoroutineContext");
            throw null;
        }
    }

    @Override
    public final int getArity() {
        return 2;
    }

    @Override
    public final CoroutineContext getContext() {
        return EmptyContext.INSTANCE;
    }

    @Override
    public final String toString() {
        // With a completion attached the inherited description is used; otherwise LambdaRenderer
        // renders the lambda itself.
        if (getCompletion() != null) {
            return super.toString();
        }
        return LambdaRenderer.render(this);
    }
}
