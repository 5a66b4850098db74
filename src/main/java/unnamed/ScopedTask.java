package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.AbstractCoroutine;

/**
 * Coroutine built on {@link AbstractCoroutine} with the given context.
 */
public class ScopedTask extends AbstractCoroutine {

    /**
     * Passes the context and the active flag straight to AbstractCoroutine, which also joins the parent job.
     */
    public ScopedTask(CoroutineContext context, boolean active) {
        super(context, true, active);
    }

}
