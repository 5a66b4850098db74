/*
 * Immutable snapshot of a request description taken from a RequestBuilder2: URL parts, HTTP
 * method, headers, content type, body flags and the per-parameter handlers. The constructor copies
 * each field once and reads baseUrl through the builder's config. It does no validation, so the
 * flags are only as consistent as the builder left them.
 */
package unnamed;

import java.lang.reflect.Method;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

public final class HttpRequestTemplate {
    public final HttpUrl baseUrl;
    public final Headers headers;
    public final EntityDao[] parameterHandlers;
    public final MediaType contentType;
    public final String httpMethod;
    public final String relativeUrl;
    public final Method method;
    public final boolean isFormEncoded;
    public final boolean isMultipart;
    public final boolean hasBody;
    public final boolean isKotlinSuspend;

    public HttpRequestTemplate(RequestBuilder2 requestBuilder) {
        this.method = requestBuilder.method;
        this.baseUrl = requestBuilder.config.baseUrl;
        this.relativeUrl = requestBuilder.relativeUrl;
        this.httpMethod = requestBuilder.httpMethod;
        this.headers = requestBuilder.headers;
        this.contentType = requestBuilder.contentType;
        this.hasBody = requestBuilder.hasBody;
        this.isFormEncoded = requestBuilder.isFormEncoded;
        this.isMultipart = requestBuilder.isMultipart;
        // The array reference is shared with the builder, not copied, so later changes to its
        // elements show through here.
        this.parameterHandlers = requestBuilder.parameterHandlers;
        this.isKotlinSuspend = requestBuilder.isKotlinSuspend;
    }
}
