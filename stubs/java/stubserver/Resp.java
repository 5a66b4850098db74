/*
 * Stand-in for the app's server (test and local runs only): one HTTP answer of the stub server.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Resp {
    int status = 200;
    String contentType;
    byte[] body;
    final List<String[]> headers = new ArrayList<>();

    static Resp json(JsonElement json) {
        Resp r = new Resp();
        r.contentType = "application/json; charset=UTF-8";
        r.body = json.toString().getBytes(StandardCharsets.UTF_8);
        return r;
    }

    static Resp html(String html) {
        Resp r = new Resp();
        r.contentType = "text/html; charset=UTF-8";
        r.body = html.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    static Resp text(int status, String text) {
        Resp r = new Resp();
        r.status = status;
        r.contentType = "text/plain; charset=UTF-8";
        r.body = text.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    static Resp bytes(String contentType, byte[] data) {
        Resp r = new Resp();
        r.contentType = contentType;
        r.body = data;
        return r;
    }

    static Resp redirect(String location) {
        Resp r = new Resp();
        r.status = 302;
        r.contentType = "text/html; charset=UTF-8";
        r.body = ("<html><body><a href=\"" + location + "\">" + location + "</a></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        r.headers.add(new String[] {"Location", location});
        return r;
    }

    Resp cookie(String name, String value, String path) {
        headers.add(new String[] {"Set-Cookie", name + "=" + value + "; Path=" + path});
        return this;
    }

    Resp expireCookie(String name, String path) {
        headers.add(new String[] {"Set-Cookie", name + "=; Path=" + path + "; Max-Age=0"});
        return this;
    }

    void send(HttpExchange ex) throws IOException {
        for (String[] h : headers) {
            ex.getResponseHeaders().add(h[0], h[1]);
        }
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        byte[] data = body == null ? new byte[0] : body;
        ex.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
        ex.close();
    }
}
