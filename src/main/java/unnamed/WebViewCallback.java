package unnamed;

import android.webkit.WebView;

/**
 * Page events of a WebViewHelper's WebView, for the screen that shows it. shouldOverrideUrlLoading
 * returns true when the screen has handled the link itself, so the WebView does not load it.
 */
public interface WebViewCallback {
    void onPageStarted(WebView webView, String url);

    void onPageFinished(WebView webView, String url);

    boolean shouldOverrideUrlLoading(WebView webView, String url);
}
