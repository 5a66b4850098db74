/*
 * A response body that keeps only a media type and a content length, for a body already converted
 * to another form. Callers can query the type and the length, but reading the source always throws
 * IllegalStateException, so the raw bytes can never be streamed.
 */
package unnamed;

import okio.BufferedSource;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

public final class ConvertedResponseBody extends ResponseBody {

    public final long contentLength;
    public final MediaType contentType;

    public ConvertedResponseBody(MediaType contentType, long contentLength) {
        this.contentType = contentType;
        this.contentLength = contentLength;
    }

    @Override
    public final long contentLength() {
        return contentLength;
    }

    @Override
    public final MediaType contentType() {
        return contentType;
    }

    @Override
    public final BufferedSource source() {
        throw new IllegalStateException("Cannot read raw response body of a converted body.");
    }
}
