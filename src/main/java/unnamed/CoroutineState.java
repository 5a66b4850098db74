/*
 * A suspension frame for SuspendingCall. Its fields keep values across a suspension and label
 * records where to resume. invokeSuspend stores the incoming result and calls owner.invoke again
 * with this same frame.
 */
package unnamed;

public final class CoroutineState extends SuspendLambda {

    public final SuspendingCall owner;
    public Updater collector;
    public Flow flow;
    public Object result;
    public Object lastResult;
    public Object tag;
    public Object data;
    public int label;

    public CoroutineState(SuspendingCall owner, SuspendLambda completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.lastResult = result;
        // Sets the top bit of label and keeps the lower bits, which hold the resume point.
        this.label |= Integer.MIN_VALUE;
        return this.owner.invoke(null, this);
    }
}
