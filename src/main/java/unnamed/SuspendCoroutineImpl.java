/*
 * Holds the state of a suspending CursorResult.process call. On resumption it stores the result,
 * sets label's sign bit and calls process again with itself.
 */
package unnamed;

public final class SuspendCoroutineImpl extends BaseContinuationImpl {
    public CursorResult receiver;
    public Object result;
    public int label;
    public Caller caller;
    public EmitTarget state;
    public final CursorResult owner;

    public SuspendCoroutineImpl(CursorResult cursorResult, BaseContinuationImpl baseContinuationImpl) {
        super(baseContinuationImpl);
        this.owner = cursorResult;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(null, this);
    }
}
