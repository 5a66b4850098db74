/*
 * Adapts a StreamSource's InputStream to MediaDataSource. The current stream offset is tracked in
 * position, so a read at that offset needs no seek. getSize reports -1, meaning the size is
 * unknown, and close does nothing.
 */
package unnamed;

import android.media.MediaDataSource;

import java.io.IOException;
import java.io.InputStream;

public final class StreamMediaDataSource extends MediaDataSource {
    public long position;
    public final StreamSource source;

    public StreamMediaDataSource(StreamSource streamSource) {
        this.source = streamSource;
    }

    @Override
    public final void close() {
    }

    @Override
    public final long getSize() {
        return -1;
    }

    @Override
    public final int readAt(long requestedPosition, byte[] buffer, int offset, int size) {
        StreamSource streamSource = this.source;
        InputStream inputStream = streamSource.stream;
        if (size == 0) {
            return 0;
        }
        try {
            if (requestedPosition < 0) {
                return -1;
            }
            long currentPosition = this.position;
            if (currentPosition != requestedPosition) {
                // A jump is refused when position is valid and the target is at or past position
                // plus available(). With position 100 and 50 bytes available, 150 is refused but
                // 149 seeks.
                if (currentPosition >= 0 && requestedPosition >= inputStream.available() + currentPosition) {
                    return -1;
                }
                streamSource.seek(requestedPosition);
                this.position = requestedPosition;
            }
            // Each read is capped at available(), so one call may return fewer bytes than size.
            int read = streamSource.read(buffer, offset, size > inputStream.available() ? inputStream.available() : size);
            if (read >= 0) {
                this.position += (long) read;
                return read;
            }
        } catch (IOException e) {
        }
        // Any failure, whether an IOException or a negative read, sets position to -1. That skips
        // the range check, so the next request with a nonnegative offset always seeks.
        this.position = -1;
        return -1;
    }
}
