/*
 * Base for suspend lambdas that stores a fixed arity and, when no completion continuation is
 * attached, renders itself through LambdaRenderer instead of the inherited text.
 */
package unnamed;

public abstract class AbstractSuspendLambda extends BaseContinuationImpl implements ArityFunction {
    private final int arity;

    public AbstractSuspendLambda(int i, Continuation2 continuation) {
        super(continuation);
        this.arity = i;
    }

    @Override // unnamed.ArityFunction
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        if (getCompletion() == null) {
            return LambdaRenderer.render(this);
        }
        return super.toString();
    }
}
