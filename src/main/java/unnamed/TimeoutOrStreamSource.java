/*
 * Source with two behaviors chosen by kind. Kind 0 wraps another Source and brackets each read and
 * close with the ThreadPool's enter and exit, turning a reached deadline into a timeout exception.
 * Kind 1 reads from an InputStream straight into the sink's tail segment and checks the Timeout
 * before each read. handle and target hold the pool and inner source for kind 0, and the stream
 * and Timeout for kind 1. Checked exceptions escape through sneakyThrow because the Source methods
 * declare none.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class TimeoutOrStreamSource implements Source {
    /**
     * Set to 0 by the ThreadPool constructor and 1 by the InputStream constructor; every switch
     * sends any value other than 0 down the InputStream path.
     */
    public final int kind;
    public final Object handle;
    public final Object target;

    public TimeoutOrStreamSource(InputStream input, Timeout timeout) {
        this.kind = 1;
        if (timeout == null) {
            throw new NullPointerException();
        }
        this.handle = input;
        this.target = timeout;
    }

    public TimeoutOrStreamSource(ThreadPool pool, Source source) {
        this.kind = 0;
        this.handle = pool;
        this.target = source;
    }

    @Override // unnamed.Source
    public final void close() {
        try {
            switch (kind) {
                case 0:
                    {
                        ThreadPool timeout = (ThreadPool) handle;
                        Closeable source = (Source) target;
                        // enter must precede the inner call and exit must run on every path,
                        // exceptions included, so the timer is ended.
                        timeout.enter();
                        try {
                            try {
                                source.close();
                            } catch (IOException e) {
                                // An IOException becomes a timeout exception with the original as
                                // cause when exit reports the deadline passed; otherwise it is
                                // rethrown unchanged.
                                throw timeout.exit() ? timeout._access$newTimeoutException(e) : e;
                            }
                        } catch (Throwable e) {
                            timeout.exit();
                            throw e;
                        }
                        // A close that succeeded but finished after the deadline still fails, with
                        // a timeout exception that has no cause.
                        if (timeout.exit()) {
                            throw timeout._access$newTimeoutException(null);
                        }
                        return;
                    }
                default:
                    ((InputStream) handle).close();
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override // unnamed.Source
    public final long read(Buffer2 sink, long byteCount) {
        try {
            if (sink == null) {
                throw new NullPointerException();
            }
            switch (kind) {
                case 0:
                    {
                        ThreadPool timeout = (ThreadPool) handle;
                        Source source = (Source) target;
                        timeout.enter();
                        long read;
                        try {
                            try {
                                // Source.read declares no IOException; this keeps the catch below legal.
                                if (false) {
                                    throw (IOException) null;
                                }
                                read = source.read(sink, byteCount);
                            } catch (IOException e) {
                                throw timeout.exit() ? timeout._access$newTimeoutException(e) : e;
                            }
                        } catch (Throwable e) {
                            timeout.exit();
                            throw e;
                        }
                        // As with close, a read that returned data after the deadline is turned
                        // into a timeout exception and its result is dropped.
                        if (timeout.exit()) {
                            throw timeout._access$newTimeoutException(null);
                        }
                        return read;
                    }
                default:
                    {
                        long result = 0L;
                        // A byteCount of 0 returns 0 without touching the stream; a negative count
                        // is reported through failArgument.
                        if (byteCount != 0L) {
                            if (byteCount >= 0L) {
                                try {
                                    ((Timeout) target).throwIfReached();
                                    Segment tail = sink.writableSegment(1);
                                    // Reads no further than the end of the tail segment, so one
                                    // call never spans segments. Example: tail.limit 8000 and
                                    // byteCount 1000 give min(1000, 8192 - 8000) = 192 bytes.
                                    int maxToCopy = (int) Math.min(byteCount, 8192 - tail.limit);
                                    int bytesRead = ((InputStream) handle).read(tail.data, tail.limit, maxToCopy);
                                    if (bytesRead == -1) {
                                        // At end of stream, a tail segment holding no unread bytes
                                        // is unlinked and returned to the pool so the buffer keeps
                                        // no empty segment; -1 then signals end of stream.
                                        if (tail.pos == tail.limit) {
                                            sink.head = tail.pop();
                                            SegmentPool.recycle(tail);
                                        }
                                        result = -1L;
                                    } else {
                                        // Both the segment limit and the buffer size advance by
                                        // the same count, so they stay in step.
                                        tail.limit += bytesRead;
                                        sink.size += bytesRead;
                                        result = bytesRead;
                                    }
                                } catch (AssertionError e) {
                                    // An AssertionError that Platform.isBenign accepts is logged
                                    // and rethrown as an IOException. Any other AssertionError propagates.
                                    if (!Platform.isBenign(e)) {
                                        throw e;
                                    }
                                    ErrorLogger.logError(e);
                                    throw new IOException(e);
                                }
                            } else {
                                Logger3.failArgument(BundleFactory.concat("byteCount < 0: ", byteCount));
                            }
                        }
                        return result;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override // unnamed.Source
    public final Timeout timeout() {
        switch (kind) {
            case 0:
                // For kind 0 the ThreadPool itself is returned as the timeout.
                return (ThreadPool) handle;

            default:
                return (Timeout) target;
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                return "AsyncTimeout.source(" + ((Source) target) + ")";

            default:
                return "source(" + ((InputStream) handle) + ")";
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original exception is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
