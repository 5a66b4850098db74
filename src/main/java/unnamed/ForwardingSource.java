package unnamed;

import okio.Buffer;
import okio.Source;
import okio.Timeout;
import java.io.IOException;

/** A {@link Source} which forwards calls to another source. */
public abstract class ForwardingSource implements Source {
  
	private final Source delegate;

  public ForwardingSource(Source delegate) {
    this.delegate = delegate;
  }

  /** Returns the delegate {@code Source} field that this source forwards all methods to. */
  public final Source delegate() {
    return delegate;
  }

  @Override public long read(Buffer sink, long byteCount) throws IOException {
    return delegate.read(sink, byteCount);
  }
  
  @Override public Timeout timeout() {
    return delegate.timeout();
  }
  
  @Override public void close() {
    try {
      delegate.close();
    } catch (Throwable thrown) {
      // Any throwable from the delegate, including a checked IOException, propagates unchanged
      // even though close declares none.
      throw sneakyThrow(thrown);
    }
  }
  
  @Override public String toString() {
    // For example, a subclass Counting wrapping a source whose toString is "X" gives
    // "Counting(X)".
    return getClass().getSimpleName() + "(" + delegate.toString() + ")";
  }

  public final Source _deprecated_delegate() {
    return delegate;
  }

  // Rethrows any throwable without declaring it as checked.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The erased cast throws the original throwable as is. The return type only lets callers write
    // throw.
    throw (T) thrown;
  }
}
