/*
 * Resumes a wrapped continuation at most once, coordinating through a volatile decision flag that
 * is updated by an Unsafe compare-and-swap at DECISION_OFFSET.
 */
package unnamed;

@SuppressWarnings("ALL")
public final class ResumeContinuation2 extends ScopedCoroutineBase {

    public static final long DECISION_OFFSET;

    // 0 = undecided, 1 = suspended, 2 = resumed; looked up by name below
    private volatile int _decision$volatile;

    @Override
    public final void resume(Object value) {
        int decision;
        // In state 0 the loop ends once the CAS to 2 succeeds, without dispatching the value. In
        // state 1 the value is sent through the intercepted continuation. A failed CAS means
        // another thread changed the state, so the state is reread.
        do {
            decision = this._decision$volatile;
            switch (decision) {
                case 0:
                    break;
                case 1:
                    Coroutines.resumeCancellable(Coroutines.intercepted(continuation), Logger2.toState(value));
                    return;
                default:
                    String message = "Already resumed";
                    throw new IllegalStateException(message.toString());
            }
        } while (!UnsafeHolder.UNSAFE.compareAndSwapInt(this, DECISION_OFFSET, 0, 2));
    }


    @Override
    public final void tryResume(Object resumeWith) {
        resume(resumeWith);
    }

    public ResumeContinuation2(Continuation2 continuation, hm context) {
        super(continuation, context);
    }


    static {
        try {
            // The field is looked up by name, so renaming _decision$volatile makes class
            // initialization fail. sneakyThrow rethrows the checked lookup exception as if it were
            // unchecked.
            DECISION_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(ResumeContinuation2.class.getDeclaredField("_decision$volatile"));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
