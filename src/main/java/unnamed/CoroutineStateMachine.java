/*
 * Holds the label and saved values of one suspended call. invokeSuspend stores the resumed result,
 * sets the top bit of labelState and re-enters Logger2.await with itself as the continuation.
 */
package unnamed;

public final class CoroutineStateMachine extends BaseContinuationImpl {
    public MutableHolder flow;
    public Job job;
    public Object result;
    public int labelState;

    public CoroutineStateMachine(Continuation2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object resultValue) {
        this.result = resultValue;
        this.labelState |= Integer.MIN_VALUE;
        return Logger2.await(null, this);
    }
}
