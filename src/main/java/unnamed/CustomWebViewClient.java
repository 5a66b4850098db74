package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.greenrobot.eventbus.EventBus;

import config.AppConfig;

/**
 * The WebViewClient of a WebViewHelper: progress view, page events to the screen's callback,
 * links (the screen's callback decides, else direct links go to the bus and WebViewHelper.leavesApp
 * links to other apps), HTTP authentication of the app's own hosts from
 * the helper's credentials, and a dialog for a page that could not be loaded.
 */
public final class CustomWebViewClient extends WebViewClient {
    public final WebViewHelper helper;

    public CustomWebViewClient(WebViewHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (helper.progressView != null) {
            helper.progressView.setVisibility(View.VISIBLE);
        }
        if (helper.callback != null) {
            helper.callback.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (helper.progressView != null) {
            helper.progressView.setVisibility(View.GONE);
        }
        if (helper.callback != null) {
            helper.callback.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (helper.callback != null) {
            return helper.callback.shouldOverrideUrlLoading(view, url);
        }
        // A link into the app (yuubin://app/...) is posted as the direct-link event; the screen
        // showing the page stores it for the screen that handles it.
        if (WebViewHelper.isDirectLink(url)) {
            TextHolder link = new TextHolder();
            link.text = url;
            EventBus.getDefault().post(link);
            return true;
        }
        if (url == null || !WebViewHelper.leavesApp(url)) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger2.logException("WebViewHelper", e.getMessage(), e);
        }
        return true;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        BasicAuthCredentials credentials = helper.httpAuth.get(realm);
        if (credentials == null) {
            credentials = helper.httpAuth.get("");
        }
        if (credentials == null || credentials.user == null || credentials.user.isEmpty() || !isOwnHost(host)) {
            handler.cancel();
            return;
        }
        handler.proceed(credentials.user, credentials.password);
    }

    /** Whether host is the app's web host or one of its sign-in hosts, the only ones given credentials. */
    private static boolean isOwnHost(String host) {
        if (Uri.parse(AppConfig.url(AppConfig.BASE_URL)).getHost().equalsIgnoreCase(host)) {
            return true;
        }
        for (String login : LoginConstants.LOGIN_HOSTS) {
            if (Uri.parse(login).getHost().equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (!request.isForMainFrame()) {
            return;
        }
        if (helper.progressView != null) {
            helper.progressView.setVisibility(View.GONE);
        }
        Context context = view.getContext();
        if (helper.errorHandler == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        helper.errorHandler.createBuilder(context)
                .setMessage(R.string.msg_network_error_user)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }
}
