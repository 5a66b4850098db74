package unnamed;

/**
 * <p>A {@link Completer} holder class.</p>
 */
public final class FutureHolder {

    /**
     * Only used in the failure message.
     */
    public Object tag;

    public Completer completer;

    public boolean shouldCancel;

    public FutureCallback2 future;

    /**
     * <p>Fails the completer's future if this holder is collected before that future
     *     completed, and completes the held future with {@code null} unless the flag is set.</p>
     */
    @Override
    public final void finalize() {
        if (null != completer) {
            // Detect if the Future object held had completed.
            if (!completer.future.isDone()) {
                completer.future.setException(new FutureException(
                        "The completer object was garbage collected - this future would"
                                + " otherwise never complete. The tag was: " + tag,
                        2));
            }
        }
        // This runs even when completer is null; shouldCancel alone stops the null completion.
        if (!shouldCancel) {
            if (null != future) {
                future.complete(null);
            }
        }
    }

}
