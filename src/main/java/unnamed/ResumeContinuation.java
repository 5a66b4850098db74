package unnamed;

public final class ResumeContinuation extends BaseContinuationImpl {

    public Object result;
    public int label;
    public SuspendWorker delegate;
    public Object savedArg;
    public final SuspendWorker owner;

    public ResumeContinuation(SuspendWorker owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    // Stores the result, marks the continuation as resumed and re-enters the suspend function.
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit works as a flag, and the lower 31 bits, the resume point, stay unchanged.
        label = label | 0x80000000;
        return owner.perform(null, this);
    }
}
