/*
 * An immutable value pairing a cancelled flag with an optional Throwable. Two shared cause-free
 * instances exist only when the ConstantsHolder flag is off; otherwise both stay null.
 */
package unnamed;

public final class CancellationCause {
    public final boolean cancelled;
    public final Throwable cause;

    public static CancellationCause noCause;
    public static CancellationCause cancelledCause;

    static {
        if(ConstantsHolder.GENERATE_CANCELLATION_CAUSES) {
            noCause = null;
            cancelledCause = null;
        } else {
            noCause = new CancellationCause(null, false);
            cancelledCause = new CancellationCause(null, true);
        }
    }

    /**
     * The cause comes first and the cancelled flag second, the reverse of the field order.
     */
    public CancellationCause(Throwable ex, boolean bool) {
        this.cancelled = bool;
        this.cause = ex;
    }
}
