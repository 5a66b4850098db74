/*
 * Continuation state for ResumableSource.execute. invokeSuspend stores the resumed value, sets the
 * sign bit of stateFlags and calls execute again with itself, whose public fields carry the call's
 * state.
 */
package unnamed;

import java.io.FileInputStream;

public final class ResumableCall extends BaseContinuationImpl {

    public ResumableCall(ResumableSource resumableSource, BaseContinuationImpl baseContinuationImpl) {
        super(baseContinuationImpl);
        this.owner = resumableSource;
    }

    public Object result;

    public FileInputStream inputStream;
    public Object resumeValue;

    public int stateFlags;

    public final ResumableSource owner;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resumeValue = obj;
        this.stateFlags |= Integer.MIN_VALUE;
        return ResumableSource.execute(owner, this);
    }
}
