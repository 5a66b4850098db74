package unnamed;

/**
 * URL prefixes of the links a web page hands to another app (mail, phone) instead of loading
 * them in the WebView.
 */
public final class UrlPrefixes {
    public static final String[] EXTERNAL_URL_PREFIXES = {"mailto:", "tel:"};

    private UrlPrefixes() {
    }
}
