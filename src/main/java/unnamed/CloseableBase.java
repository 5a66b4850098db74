/*
 * An abstract coroutine dispatcher that is also Closeable; its static block touches
 * CoroutineDispatcher.Key when the class loads.
 */
package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import java.io.Closeable;

public abstract class CloseableBase extends CoroutineDispatcher implements Closeable, AutoCloseable {

    static {
        CoroutineDispatcher.Key.getClass();
    }
}
