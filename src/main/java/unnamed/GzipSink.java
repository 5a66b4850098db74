/*
 * Compressing sink: bytes written to it are checksummed with CRC32 and handed to a DeflatingSink,
 * which deflates them into a BufferedSinkImpl wrapping the target sink. The constructor puts a
 * fixed header into that buffer before any data. close finishes the deflater and appends the
 * checksum and the input byte count as a trailer. write checksums the source segments by reading
 * data, pos and limit without changing them, then passes the bytes on.
 */
package unnamed;

import java.util.Objects;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class GzipSink implements Sink {
    public final BufferedSinkImpl sink;
    public final Deflater deflater;
    public final DeflatingSink deflaterSink;
    public final CRC32 crc;
    public boolean closed;

    /**
     * Uses {@code deflaterSink} to perform deflating as bytes are written to this instance.
     * Writes a Gzip header when this {@link GzipSink} is instantiated.
     */
    public GzipSink(ByteSink sink) {
        this.sink = new BufferedSinkImpl(sink);
        // Level -1 selects the default compression, and nowrap true makes the Deflater emit raw
        // deflate data with no zlib header or checksum, leaving the framing to this class.
        this.deflater = new Deflater(-1, true);
        this.deflaterSink = new DeflatingSink(this.sink, this.deflater);
        this.crc = new CRC32();
        BufferedSinkImpl buf = this.sink;
        Buffer2 header = buf.buffer;
        header.writeShort(8075);
        header.writeByte(8);
        header.writeByte(0);
        header.writeInt(0);
        header.writeByte(0);
        header.writeByte(0);
    }

    @Override
    public final void write(Buffer2 source, long byteCount) {
        source.getClass();
        if (byteCount >= 0L) {
            // A zero count writes nothing; a negative one is reported through
            // Logger3.illegalArgument.
            if (byteCount != 0L) {
                Segment remainingBytes2deflate = source.head;
                Objects.requireNonNull(remainingBytes2deflate);

                long leftOverBytes;
                for(leftOverBytes = byteCount; leftOverBytes > 0L; remainingBytes2deflate = remainingBytes2deflate.next) {
                    // Each pass checksums the readable bytes of one segment, capped by what is
                    // left: for byteCount 10 over segments holding 6 and 8 bytes, 6 then 4 bytes
                    // are added.
                    int toUpdate = (int) Math.min(leftOverBytes, (long)(remainingBytes2deflate.limit - remainingBytes2deflate.pos));
                    crc.update(remainingBytes2deflate.data, remainingBytes2deflate.pos, toUpdate);
                    leftOverBytes -= (long)toUpdate;
                    Objects.requireNonNull(remainingBytes2deflate.next);
                }
                deflaterSink.write(source, byteCount);
            }
        } else {
            Logger3.illegalArgument(Strings.concat("byteCount < 0: ", byteCount));
        }
    }

    @Override
    public final void flush() {
        deflaterSink.flush();
    }

    @Override
    public final Timeout timeout() {
        // The timeout comes from the sink wrapped by the buffer.
        return this.sink.sink.timeout();
    }

    @Override
    public final void close() {
        Deflater currentDeflater = this.deflater;
        BufferedSinkImpl bufferedSink = this.sink;
        Buffer2 buffer = bufferedSink.buffer;
        if (!this.closed) {
            Throwable failure = null;

            try {
                DeflatingSink deflating = this.deflaterSink;
                // finish plus a final deflate pushes out all compressed output before the trailer,
                // and getBytesRead is read only after that, so it counts every input byte.
                deflating.deflater.finish();
                deflating.deflate(false);
                // The checksum and input size go out as 32-bit values through
                // HashUtils.reverseBytes, with the size truncated to int.
                int crcValue = (int)this.crc.getValue();
                if (bufferedSink.closed) {
                    throw new IllegalStateException("closed");
                } else {
                    buffer.writeInt(HashUtils.reverseBytes(crcValue));
                    bufferedSink.emitCompleteSegments();
                    int bytesRead = (int)currentDeflater.getBytesRead();
                    if (bufferedSink.closed) {
                        throw new IllegalStateException("closed");
                    } else {
                        buffer.writeInt(HashUtils.reverseBytes(bytesRead));
                        bufferedSink.emitCompleteSegments();
                    }
                }
            } catch (Throwable e) {
                failure = e;
            }

            // Each cleanup step runs even if an earlier one failed, and only the first failure is
            // kept.
            try {
                currentDeflater.end();
            } catch (Throwable e) {
                if (failure == null) {
                    failure = e;
                }
            }

            try {
                bufferedSink.close();
            } catch (Throwable e) {
                if (failure == null) {
                    failure = e;
                }
            }

            // closed is set even when a step failed, so a second close does nothing.
            this.closed = true;
            if (failure != null) {
                // sneakyThrow is declared to return RuntimeException so that it can follow throw
                // here; it always throws.
                throw sneakyThrow(failure);
            }
        }
    }

    // rethrows checked throwables without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
