/*
 * Lets a Stream be closed through try-with-resources; wrap replaces a null stream with an empty
 * one, so close has a stream to close.
 */
package unnamed;

import java.io.Closeable;
import java.util.stream.Stream;

public final class StreamWrapper<T> implements Closeable {
    public final Stream<T> stream;

    public StreamWrapper(Stream<T> stream) {
        this.stream = stream;
    }

    public static <T> StreamWrapper<T> wrap(final Stream<T> stream) {
        return stream != null ? new StreamWrapper<>(stream) : wrap(Stream.empty());
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() {
        this.stream.close();
    }
}
