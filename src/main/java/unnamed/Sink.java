/*
 * Byte sink taking writes from an okio Buffer, with flush, close and a timeout.
 */
package unnamed;

import okio.Buffer;
import okio.Timeout;
import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {

    void write(Buffer buffer2, long byteCount);

    @Override
    void flush();

    Timeout timeout();

    @Override
    void close();
}
