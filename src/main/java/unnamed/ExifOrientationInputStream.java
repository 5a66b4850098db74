/*
 * Wraps a stream and rewrites what follows its first two bytes. Positions 2 to 30 are served from
 * EXIF_HEADER, position 31 is the orientation byte, and reads from position 32 on pass through to
 * the wrapped stream. bytesRead counts the positions already returned and selects the source for
 * each read. The wrapped stream is not consumed while the header is being served.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExifOrientationInputStream extends FilterInputStream {
    /**
     * Position of the orientation byte; EXIF_HEADER holds 29 bytes, exactly filling positions 2
     * through 30.
     */
    public static final int ORIENTATION_INDEX = 31;
    public int bytesRead;
    public final byte orientation;
    public static final byte[] EXIF_HEADER = {-1, -31, 0, 28, 69, 120, 105, 102, 0, 0, 77, 77, 0, 0, 0, 0, 0, 8, 0, 1, 1, 18, 0, 2, 0, 0, 0, 1, 0};

    public ExifOrientationInputStream(InputStream inputStream, int i) {
        super(inputStream);
        // Accepted range is -1 to 8; the value is stored narrowed to a byte.
        if (i < -1 || i > 8) {
            throw new IllegalArgumentException("Cannot add invalid orientation: " + i);
        }
        this.orientation = (byte) i;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read(byte[] bArr, int i, int i2) throws IOException {
        int read;
        int i3 = this.bytesRead;
        if (i3 > ORIENTATION_INDEX) {
            read = super.read(bArr, i, i2);
        } else if (i3 == ORIENTATION_INDEX) {
            // Writes one byte at the buffer offset and reports length 1, whatever length was
            // requested.
            bArr[i] = this.orientation;
            read = 1;
        } else if (i3 < 2) {
            // Reads at most the bytes still missing from the first two, so a call never runs past
            // position 1 into the injected header.
            read = super.read(bArr, i, 2 - i3);
        } else {
            // Copies from the header offset that matches the current position. Example: at
            // bytesRead 2 with a request of 100, min(29, 100) = 29 bytes are copied from index 0,
            // ending at position 31.
            int min = Math.min(ORIENTATION_INDEX - i3, i2);
            System.arraycopy(EXIF_HEADER, this.bytesRead - 2, bArr, i, min);
            read = min;
        }
        // Only positive counts advance the position, so -1 at end of stream leaves it unchanged.
        if (read > 0) {
            this.bytesRead += read;
        }
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read() throws IOException {
        int read;
        int i = this.bytesRead;
        if (i < 2) {
            read = super.read();
        } else {
            int i2 = ORIENTATION_INDEX;
            if (i > i2) {
                read = super.read();
            } else if (i == i2) {
                read = this.orientation;
            } else {
                // Masking with 255 returns the header byte as 0 to 255, as InputStream.read
                // requires, instead of a negative byte.
                read = EXIF_HEADER[i - 2] & 255;
            }
        }
        if (read != -1) {
            this.bytesRead++;
        }
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final long skip(long j) throws IOException {
        // Skipping goes straight to the wrapped stream, even inside the header range, but the
        // skipped count still advances the position.
        long skip = super.skip(j);
        if (skip > 0) {
            this.bytesRead = (int) (this.bytesRead + skip);
        }
        return skip;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final boolean markSupported() {
        return false;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final void mark(int i) {
        throw new UnsupportedOperationException();
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final void reset() {
        throw new UnsupportedOperationException();
    }
}
