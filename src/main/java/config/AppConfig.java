package config;

/**
 * Server settings. The Java system property {@code hdk.server} (e.g.
 * {@code -Dhdk.server=http://127.0.0.1:18080}) points every server URL of the app at one server:
 * {@link #url(String)} replaces scheme, host and port of a URL by the property's and keeps the
 * path and query. Without the property the URLs stay as the code names them.
 */
public final class AppConfig {
    public static final String SERVER_PROPERTY = "hdk.server";

    /** Base of the web pages (APIConstants.WebViewURLPath), as the code names it: pass it through url(). */
    public static final String BASE_URL = "https://service.example/";
    /** Base of the web API (APIConstants.APIPath, the Retrofit APIService), as the code names it. */
    public static final String API_BASE_URL = "https://service.example/api/2027n/sp/";

    /** Host of the web base, for the HTTP authentication of the WebViews; follows the setting. */
    public static String host() {
        return hostOf(url(BASE_URL));
    }

    private AppConfig() {
    }

    /** The server the property names, without a trailing slash; null when it is not set. */
    public static String server() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return null;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /** Re-roots an absolute http(s) URL on the server the property names; others stay. */
    public static String url(String url) {
        String server = server();
        if (server == null || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme <= 0 || !url.regionMatches(true, 0, "http", 0, 4)) {
            return url;
        }
        int pathStart = url.indexOf('/', scheme + 3);
        return server + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    /** Host (and port) of an absolute URL. */
    public static String hostOf(String url) {
        int scheme = url.indexOf("://");
        int start = scheme < 0 ? 0 : scheme + 3;
        int end = url.indexOf('/', start);
        return end < 0 ? url.substring(start) : url.substring(start, end);
    }
}
