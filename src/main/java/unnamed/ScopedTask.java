package unnamed;

/**
 * Coroutine built on {@link CoroutineBase} with the given context.
 */
public class ScopedTask extends CoroutineBase {

    /**
     * Passes the context and the active flag straight to CoroutineBase.
     */
    public ScopedTask(CoroutineContext context, boolean active) {
        super(context, active);
    }

}
