package unnamed;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import java.util.HashMap;

import config.AppConfig;
import jp.veltevo.nengacore.webapi.APIConstants;

/**
 * Shows a page of the app's web site in a WebView: builds its URL on the web base (AppConfig),
 * shows the progress view while it loads, answers HTTP authentication, shows load errors in a
 * dialog from errorHandler, and decides which links stay in the WebView (CustomWebViewClient).
 */
public final class WebViewHelper {
    public final WebView webView;
    public View progressView;
    /** Credentials by realm; "" answers any realm. */
    public final HashMap<String, BasicAuthCredentials> httpAuth = new HashMap<>();
    public boolean javaScriptEnabled;
    /** Builds the error dialogs; null shows none. */
    public DialogBuilderFactory errorHandler;
    /** The screen's page events and link handling; null applies the default link rule. */
    public WebViewCallback callback;

    public WebViewHelper(WebView webView) {
        this.webView = webView;
    }

    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }

    public void addHttpAuth(String realm, BasicAuthCredentials credentials) {
        httpAuth.put(realm, credentials);
    }

    /** Loads the page at path; query (e.g. "?news_id=42", "&sid=..", "#anchor") is appended as is. */
    public void load(APIConstants.WebViewURLPath path, String query) {
        webView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
        webView.setWebViewClient(new CustomWebViewClient(this));
        webView.loadUrl(urlOf(path, query));
    }

    /** The URL of a web page: relative paths on the web base, absolute ones re-rooted like it. */
    public static String urlOf(APIConstants.WebViewURLPath path, String query) {
        String url;
        if (path.isAbsolute()) {
            url = AppConfig.url(path.getPath());
        } else {
            String relative = path.getPath();
            url = AppConfig.url(AppConfig.BASE_URL + (relative.startsWith("/") ? relative.substring(1) : relative));
        }
        return query == null ? url : url + query;
    }

    /** Whether a link points into the app itself (a direct link such as yuubin://app/login). */
    public static boolean isDirectLink(String url) {
        return url != null && url.startsWith(DIRECT_LINK_PREFIX);
    }

    /** Prefix of the app's own links, handled by BaseActivity.handleDirectLink and its overrides. */
    public static final String DIRECT_LINK_PREFIX = "yuubin://app/";

    /**
     * Whether a link leaves the app (is opened by another app) rather than in the WebView: every
     * link that is not an http(s) page of the app's own web host.
     */
    public static boolean leavesApp(String url) {
        String scheme = Uri.parse(url).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return true;
        }
        return !AppConfig.host().equalsIgnoreCase(AppConfig.hostOf(url));
    }
}
