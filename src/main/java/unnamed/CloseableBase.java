package unnamed;

import java.io.Closeable;

/**
 * The static block reads BaseResource.instance when the class loads; a null instance throws
 * NullPointerException then.
 */
public abstract class CloseableBase extends BaseResource implements Closeable, AutoCloseable {

    static {
        BaseResource.instance.getClass();
    }
}
