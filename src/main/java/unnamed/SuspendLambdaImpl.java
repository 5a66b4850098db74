/*
 * Holds the state of a suspending FormValidator.execute call. On resumption it records the result,
 * sets label's sign bit and calls execute again with itself.
 */
package unnamed;

public final class SuspendLambdaImpl extends BaseContinuationImpl {
    public FormValidator sharedOwner;
    public SuspendContext context;
    public Object result;
    public int label;
    public final FormValidator owner;

    public SuspendLambdaImpl(FormValidator formValidator, BaseContinuationImpl baseContinuationImpl) {
        super(baseContinuationImpl);
        this.owner = formValidator;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(this);
    }
}
