/*
 * InputStream view over a ByteBuffer that reads and skips by moving the buffer's own position, so
 * the stream and the buffer share one cursor. mark and reset save and restore that position, and
 * available reports the bytes still remaining.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferInputStream extends InputStream
{
    public final ByteBuffer buffer;
    /**
     * Position saved by mark, or -1 while no mark has been set.
     */
    public       int        markPosition;
    
    public ByteBufferInputStream(final ByteBuffer buffer) {
        this.markPosition = -1;
        this.buffer = buffer;
    }
    
    @Override
    public final int available() {
        return this.buffer.remaining();
    }
    
    @Override
    public final synchronized void mark(final int n) {
        // The read limit is ignored; the mark stays valid until the next mark, however far the
        // stream reads.
        this.markPosition = this.buffer.position();
    }
    
    @Override
    public final boolean markSupported() {
        return true;
    }
    
    @Override
    public final int read(final byte[] dst, final int off, final int len) {
        final ByteBuffer buffer = this.buffer;
        if (!buffer.hasRemaining()) {
            return -1;
        }
        // Reads at most what remains: with 3 bytes left and len 10, 3 bytes are copied and 3 is
        // returned.
        final int min = Math.min(len, buffer.remaining());
        buffer.get(dst, off, min);
        return min;
    }
    
    @Override
    public final synchronized void reset() throws IOException {
        final int markPosition = this.markPosition;
        if (markPosition == -1) {
            throw new IOException("Cannot reset to unset mark position");
        }
        ((Buffer) this.buffer).position(markPosition);
    }
    
    @Override
    public final long skip(final long a) {
        final ByteBuffer buffer = this.buffer;
        if (!buffer.hasRemaining()) {
            return -1L;
        }
        // With 100 requested and 40 remaining, the position advances by 40 and 40 is returned; the
        // minimum never exceeds remaining, so the int cast below cannot overflow.
        final long min = Math.min(a, buffer.remaining());
        ((Buffer) buffer).position((int)(buffer.position() + min));
        return min;
    }
    
    @Override
    public final int read() {
        final ByteBuffer buffer = this.buffer;
        if (!buffer.hasRemaining()) {
            return -1;
        }
        // Masking turns the signed byte into a value from 0 to 255, so a byte of 0xFF is not
        // confused with the end-of-stream value -1.
        return buffer.get() & 0xFF;
    }
}
