/*
 * Sink decorator that passes write, flush, close and timeout straight through to a wrapped sink,
 * so subclasses override only the calls they need to intercept.
 */
package unnamed;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;
import java.io.IOException;

public abstract class ForwardingSink implements Sink {
    private final Sink delegate;

    /**
     * Rejects a null delegate up front, so every forwarding method can use it without checks.
     */
    public ForwardingSink(Sink sink) {
        if (sink == null) {
            throw new NullPointerException();
        }
        this.delegate = sink;
    }

    /**
     * Returns the same wrapped sink as delegate().
     */
    public final Sink _deprecated_delegate() {
        return this.delegate;
    }

    @Override // unnamed.Sink
    public void close() throws IOException {
        this.delegate.close();
    }

    public final Sink delegate() {
        return this.delegate;
    }

    @Override // unnamed.Sink
    public void flush() throws IOException {
        this.delegate.flush();
    }

    @Override // unnamed.Sink
    public Timeout timeout() {
        return this.delegate.timeout();
    }

    public String toString() {
        return getClass().getSimpleName() + '(' + this.delegate.toString() + ')';
    }

    @Override // unnamed.Sink
    public void write(Buffer source, long byteCount) throws IOException {
        // A null source is rejected here, before the delegate is reached.
        if (source == null) {
            throw new NullPointerException();
        }
        this.delegate.write(source, byteCount);
    }
}
