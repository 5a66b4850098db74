/*
 * A future cancelled in its own constructor; INSTANCE shares one only when
 * ConstantsHolder.GENERATE_CANCELLATION_CAUSES is false, and otherwise it is null.
 */
package unnamed;

public final class CancelledFuture extends FutureBase {
    public static final CancelledFuture INSTANCE;

    static {
        CancelledFuture tf;
        if(ConstantsHolder.GENERATE_CANCELLATION_CAUSES) {
            tf = null;
        }
        else {
            tf = new CancelledFuture();
        }
        INSTANCE = tf;
    }

    public CancelledFuture() {
        super();
        cancel(false);
    }
}
