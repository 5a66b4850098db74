/*
 * Holds a CacheMap built with 0, an initially empty AtomicReference cache, and one shared
 * ResourcePath typed Object throughout with a single DecodeStep.
 */
package unnamed;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class SharedState {
    public final CacheMap lock;
    public final AtomicReference cache = new AtomicReference<>();
    public static final ResourcePath EMPTY_INSTANCE = new ResourcePath(Object.class, Object.class, Object.class,
            Collections.singletonList(new DecodeStep(Object.class, Object.class, Object.class, Collections.EMPTY_LIST,
            new Dispatcher(11), null)), null);

    public SharedState() {
        this.lock = new CacheMap(0);
    }
}
