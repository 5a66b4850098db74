package unnamed;

import java.util.concurrent.CancellationException;

public final class FlowAbortException extends CancellationException {
    public final transient Object collector;

    public FlowAbortException(EmitTarget collector) {
        super("Flow was aborted, no more elements needed");
        this.collector = collector;
    }

    /**
     * The stack trace is left empty, which keeps construction cheap. collector is transient, so it
     * is dropped on serialization.
     */
    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
