/*
 * Replaces the WebView's JavaScript alert and confirm prompts with AlertDialogs built by the
 * helper's DialogBuilderFactory, and answers the JsResult through click and cancel listeners. When
 * the helper has no factory, the default WebChromeClient handling is used.
 */
package unnamed;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class JsDialogChromeClient extends WebChromeClient {
    public final WebViewHelper host;

    public JsDialogChromeClient(final WebViewHelper host) {
        this.host = host;
    }

    @Override
    public final boolean onJsAlert(final WebView webView, final String url, final String message, final JsResult jsResult) {
        final WebViewHelper host = this.host;
        final DialogBuilderFactory factory = host.errorHandler;
        // Without a factory the call goes to the default handling, and no dialog is shown here.
        if (factory == null) {
            return super.onJsAlert(webView, url, message, jsResult);
        }
        final AlertDialog.Builder builder = factory.createBuilder(host.webView.getContext());
        builder.setMessage(message).setPositiveButton(2131820672, new JsResultClickListener(jsResult, 0)).setOnCancelListener(new JsResultCancelListener(jsResult, 0));
        builder.create().show();
        // Returning true tells the WebView the prompt is handled, so the JsResult must then be
        // answered by one of the listeners.
        return true;
    }

    @Override
    public final boolean onJsConfirm(final WebView webView, final String url, final String message, final JsResult jsResult) {
        final WebViewHelper host = this.host;
        final DialogBuilderFactory factory = host.errorHandler;
        if (factory == null) {
            return super.onJsAlert(webView, url, message, jsResult);
        }
        final AlertDialog.Builder builder = factory.createBuilder(host.webView.getContext());
        // Positive, negative and cancel each get their own listener code, so a button press or a
        // cancel each answers the JsResult.
        builder.setMessage(message).setPositiveButton(2131820672, new JsResultClickListener(jsResult, 2)).setNegativeButton(2131820671, new JsResultClickListener(jsResult, 1)).setOnCancelListener(new JsResultCancelListener(jsResult, 1));
        builder.create().show();
        return true;
    }
}
