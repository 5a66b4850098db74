/*
 * Executes an Apache HttpClient request through java.net.HttpURLConnection and turns the reply
 * back into an Apache HttpResponse. It copies the URL, timeouts, headers, method and any body onto
 * the connection, then wraps the status line, body stream and response headers into a
 * BasicHttpResponse. For HTTPS, the connection's socket factory is wrapped in
 * SslSocketFactoryWrapper, with the original factory as its delegate. Any failure is rethrown
 * unchecked and unwrapped.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpUrlConnectionStack {

    /**
     * The returned entity holds the live connection stream, so the caller must read or close it;
     * null comes back only when no response code could be read.
     */
    public static HttpResponse executeRequest(HttpUriRequest request) {

        try {
            URL parsedUrl = request.getURI().toURL();
            HttpURLConnection connection = (HttpURLConnection) parsedUrl.openConnection();

            if ("https".equals(parsedUrl.getProtocol())) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                SSLSocketFactory sslSocketFactory = httpsConnection.getSSLSocketFactory();
                SslSocketFactoryWrapper sslSocketFactoryWrapper = new SslSocketFactoryWrapper();
                // The existing factory becomes the delegate, and the wrapper replaces it before
                // the connection is opened by any later call.
                sslSocketFactoryWrapper.delegate = sslSocketFactory;
                httpsConnection.setSSLSocketFactory(sslSocketFactoryWrapper);
            }

            HttpParams httpParams = request.getParams();

            // Both timeouts are in milliseconds and default to 30 seconds; a 0 from the params,
            // which HttpURLConnection would treat as no timeout, is also replaced by 30000.
            int connectionTimeout = 30000;
            int soTimeout = 30000;

            if (httpParams != null) {

                connectionTimeout = HttpConnectionParams.getConnectionTimeout(httpParams);
                if (connectionTimeout == 0) {
                    connectionTimeout = 30000;
                }

                soTimeout = HttpConnectionParams.getSoTimeout(httpParams);
                if (soTimeout == 0) {
                    soTimeout = 30000;
                }
            }

            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(soTimeout);
            connection.setUseCaches(false);
            connection.setDoInput(true);

            // addRequestProperty rather than setRequestProperty, so every value of a repeated
            // header name is sent.
            for (Header header : request.getAllHeaders()) {

                connection.addRequestProperty(header.getName(), header.getValue());
            }

            connection.setRequestMethod(request.getMethod());

            if (request instanceof HttpEntityEnclosingRequestBase) {

                HttpEntity entity = ((HttpEntityEnclosingRequestBase) request).getEntity();

                // Output must be enabled before getOutputStream is called, or the body cannot be
                // written.
                connection.setDoOutput(true);

                // The entity's content type and encoding are added as request headers when the
                // entity has them.
                Header contentType = entity.getContentType();

                if (contentType != null) {

                    connection.addRequestProperty(contentType.getName(), contentType.getValue());
                }

                Header contentEncoding = entity.getContentEncoding();

                if (contentEncoding != null) {

                    connection.addRequestProperty(contentEncoding.getName(), contentEncoding.getValue());
                }

                OutputStream outputStream = connection.getOutputStream();

                try {
                    entity.writeTo(outputStream);
                } catch (IOException e) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                    connection.disconnect();
                    throw e;
                }
                outputStream.close();
            }

            // HttpURLConnection returns -1 when the reply is not valid HTTP.
            int responseCode = connection.getResponseCode();

            if (responseCode != -1) {

                // The status line always reports HTTP/1.1, whatever version the server used.
                BasicStatusLine basicStatusLine = new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), connection.getResponseCode(), connection.getResponseMessage());
                BasicHttpResponse basicHttpResponse = new BasicHttpResponse(basicStatusLine);
                BasicHttpEntity basicHttpEntity = new BasicHttpEntity();
                InputStream inputStream;

                try {
                    inputStream = connection.getInputStream();
                } catch (IOException ignored) {
                    // getInputStream throws for error statuses such as 404, so the body is then
                    // read from the error stream.
                    inputStream = connection.getErrorStream();
                }

                basicHttpEntity.setContent(inputStream);
                basicHttpEntity.setContentLength(connection.getContentLength());
                basicHttpEntity.setContentEncoding(connection.getContentEncoding());
                basicHttpEntity.setContentType(connection.getContentType());
                basicHttpResponse.setEntity(basicHttpEntity);

                for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {

                    // The null key holds the status line, which HttpURLConnection lists among the
                    // header fields; it is skipped.
                    if (entry.getKey() != null) {

                        // Only the first value of each header name is copied.
                        BasicHeader basicHeader = new BasicHeader(entry.getKey(), entry.getValue().get(0));
                        basicHttpResponse.addHeader(basicHeader);
                    }
                }

                return basicHttpResponse;
            } else {

                CryptoLogger.warn("Could not retrieve response code from HttpUrlConnection.");
                return null;
            }
        } catch (Throwable throwable) {

            // Rethrows the original Throwable, checked or not, without wrapping, so callers can
            // receive an IOException even though none is declared.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {

        // The cast to T is erased at run time, so the exception is thrown as it is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) exception;
    }
}
