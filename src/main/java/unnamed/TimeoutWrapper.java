/*
 * Sink adapter with two modes, picked by kind. Kind 0 forwards close, flush and write to a
 * delegate Sink, wrapping each call in enter and exit on the ThreadPool held in target, so a call
 * that outlasts it ends in that object's timeout exception. Any other kind writes straight to the
 * OutputStream held in target and checks the Timeout held in delegate before each chunk. Checked
 * exceptions leave through rethrow, since these Sink methods declare none.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class TimeoutWrapper implements Sink {
    /**
     * target and delegate swap roles by kind: kind 0 keeps the ThreadPool in target and the Sink
     * in delegate, any other kind keeps the OutputStream in target and the Timeout in delegate.
     */
    public final int kind;
    public final Object target;
    public final Object delegate;

    public TimeoutWrapper(int kind, Object target, Object delegate) {
        this.kind = kind;
        this.target = target;
        this.delegate = delegate;
    }

    @Override
    public final void close() {
        try {
            switch (this.kind) {
                case 0: {
                    ThreadPool timeout = (ThreadPool) this.target;
                    Sink sink = (Sink) this.delegate;
                    // enter comes before the delegate call, and exit runs on every path out: a
                    // normal return, an IOException or any other throwable.
                    timeout.enter();

                    try {
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            sink.close();
                        } catch (IOException e) {
                            // If exit reports that the time ran out, the IOException is replaced
                            // by newTimeoutException(e); otherwise it is rethrown unchanged.
                            throw timeout.exit() ? timeout.newTimeoutException(e) : e;
                        }
                    } catch (Throwable e) {
                        timeout.exit();
                        throw e;
                    }
                    // A call that returned normally still fails, with newTimeoutException(null),
                    // when exit reports that the time ran out during it.
                    if (timeout.exit()) {
                        throw timeout.newTimeoutException(null);
                    }

                    return;
                }
                default:
                    OutputStream out = (OutputStream) this.target;
                    out.close();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void flush() {
        try {
            switch (this.kind) {
                case 0: {
                    ThreadPool timeout = (ThreadPool) this.target;
                    Sink sink = (Sink) this.delegate;
                    // Same enter and exit handling as close, around the delegate's flush.
                    timeout.enter();

                    try {
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            sink.flush();
                        } catch (IOException e) {
                            throw timeout.exit() ? timeout.newTimeoutException(e) : e;
                        }
                    } catch (Throwable e) {
                        timeout.exit();
                        throw e;
                    }
                    if (timeout.exit()) {
                        throw timeout.newTimeoutException(null);
                    }

                    return;
                }
                default:
                    OutputStream out = (OutputStream) this.target;
                    out.flush();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final Timeout timeout() {
        switch (this.kind) {
            case 0:
                // Kind 0 reports the ThreadPool in target as its timeout, so that object must also
                // be a Timeout or this cast throws.
                return (Timeout) this.target;
            default:
                return (Timeout) this.delegate;
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                return "AsyncTimeout.sink(" + (Sink) this.delegate + ')';
            default:
                return "sink(" + (OutputStream) this.target + ')';
        }
    }

    @Override
    public final void write(Buffer2 source, long byteCount) {
        try {
            source.getClass();
            switch (this.kind) {
                case 0:
                    // byteCount is checked against the buffer's size before any segment is read.
                    HashUtils.checkOffsetAndCount(source.size, 0L, byteCount);

                    while (byteCount > 0L) {
                        Segment segment = source.head;
                        segment.getClass();

                        // Write at most about 64 KiB of whole segments under one timeout
                        long toWrite = 0L;
                        while (toWrite < 65536L) {
                            // Example with 8 192-byte segments: for byteCount 100 000 the sum
                            // reaches 65 536 after eight segments, so 65 536 bytes go in this
                            // write and 34 464 in the next pass; for byteCount 10 000 the second
                            // segment brings the sum to 16 384, which is capped to 10 000.
                            toWrite += (long) (segment.limit - segment.pos);
                            if (toWrite >= byteCount) {
                                toWrite = byteCount;
                                break;
                            }

                            segment = segment.next;
                            // getClass() fails fast if the chain ends before the bytes to write
                            // are covered.
                            segment.getClass();
                        }

                        ThreadPool timeout = (ThreadPool) this.target;
                        Sink sink = (Sink) this.delegate;
                        // Each chunk of up to about 64 KiB gets its own enter and exit, so the
                        // time limit applies to each chunk, not to the whole write.
                        timeout.enter();

                        try {
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                sink.write(source, toWrite);
                            } catch (IOException e) {
                                throw timeout.exit() ? timeout.newTimeoutException(e) : e;
                            }
                        } catch (Throwable e) {
                            timeout.exit();
                            throw e;
                        }
                        if (timeout.exit()) {
                            throw timeout.newTimeoutException(null);
                        }

                        // Only after the chunk's write and exit succeed is it counted as done; any
                        // exception leaves the loop with the rest unwritten.
                        byteCount -= toWrite;
                    }

                    return;
                default:
                    HashUtils.checkOffsetAndCount(source.size, 0L, byteCount);

                    while (byteCount > 0L) {
                        ((Timeout) this.delegate).throwIfReached();
                        Segment head = source.head;
                        head.getClass();
                        // Copies at most the unread part of the head segment: with 3 000 bytes
                        // left in it and byteCount 10 000, 3 000 bytes go out and the next pass
                        // takes the following segment.
                        int toCopy = (int) Math.min(byteCount, (long) (head.limit - head.pos));
                        OutputStream out = (OutputStream) this.target;
                        out.write(head.data, head.pos, toCopy);
                        head.pos += toCopy;
                        long copied = (long) toCopy;
                        byteCount -= copied;
                        // Head position and buffer size move together, so the buffer stays
                        // consistent if a later segment's write throws.
                        source.size -= copied;
                        if (head.pos == head.limit) {
                            // A fully read head segment is unlinked and handed back to the
                            // SegmentPool for reuse.
                            source.head = head.pop();
                            SegmentPool.recycle(head);
                        }
                    }

            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions pass through methods that do not declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
