/*
 * Wraps an OkHttp ResponseBody so that reads go through a ProgressSource layered over the wrapped
 * body's source. Close, content length and content type pass straight to the wrapped body.
 * ProgressSource receives this instance, and the public exception field is left for other code to
 * set.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public final class CountingResponseBody extends ResponseBody {
    public IOException exception;
    public final RealBufferedSource mCountingBufferedSource;
    public final ResponseBody mResponseBody;

    public CountingResponseBody(ResponseBody responseBody) {
        this.mResponseBody = responseBody;
        // The source is taken once here, so source() always returns the same buffered wrapper.
        BufferedSource source = responseBody.source();
        this.mCountingBufferedSource = new RealBufferedSource(new ProgressSource(this, source));
    }

    @Override
    public final void close() {
        this.mResponseBody.close();
    }

    @Override
    public final long contentLength() {
        return this.mResponseBody.contentLength();
    }

    @Override
    public final MediaType contentType() {
        return this.mResponseBody.contentType();
    }

    @Override
    public final BufferedSource source() {
        return this.mCountingBufferedSource;
    }
}
