package jp.dradetro.designkit.app.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.app.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import org.apache.http.util.TextUtils;

import unnamed.BasicAuthCredentials;
import unnamed.ErrorHandler;
import unnamed.Logger2;
import unnamed.WebViewCallback;
import unnamed.WebViewHelper;
import jp.dradetro.designkit.app.activity.BaseActivity;

/**
 * The activity to create Yubin.id user account.
 *
 */
public class RegisterYubinIdActivity extends BaseActivity implements View.OnClickListener, WebViewCallback {

    @Override
    public final String getResumeScreenName() {
        return "screen_sign_up";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_yubin);

        WebViewHelper controller = new WebViewHelper(
                (WebView) findViewById(R.id.webview));
        controller.setProgressView(findViewById(R.id.progress));
        controller.addHttpAuth("", BasicAuthCredentials.defaultCredential);
        controller.addHttpAuth("webuser", BasicAuthCredentials.webUserCredential);
        controller.javaScriptEnabled = true;
        controller.callback = this;
        controller.errorHandler = new ErrorHandler(20);
        controller.load(APIConstants.WebViewURLPath.REGISTER_YUBIN_ID, null);

        // Close button
        findViewById(R.id.close_button).setOnClickListener(this);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger2.debug("shouldOverrideUrlLoading:" + url);
        // Non-http URLs are handed to another app if one can open them; the app's own links
        // (yuubin://app/...) go to handleDirectLink.
        if (!url.startsWith("http://")
                && !url.startsWith("https://")) {
            if (WebViewHelper.isDirectLink(url)) {
                return handleDirectLink(Uri.parse(url));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Another app is started only when at least one activity can handle the VIEW intent.
            // Otherwise the URL falls through to the webuser check and, if that does not match, to
            // the WebView.
            if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                startActivity(intent);
                return true;
            }
        }
        // Reload URLs carrying the "webuser" user info without it.
        if(!TextUtils.isEmpty("webuser")) {
            if(url.contains("://webuser:")) {
                Uri uri =  Uri.parse(url);
                // The rebuilt URL uses the host and any port as authority, leaving out the user
                // info. Path, query and fragment are kept, and the latter two stay encoded.
                Uri newUri = new Uri.Builder()
                        .scheme(uri.getScheme())
                        .encodedAuthority(uri.getPort() != -1
                                ? Uri.encode(uri.getHost()) + ":" + uri.getPort()
                                : Uri.encode(uri.getHost()))
                        .path(uri.getPath())
                        .encodedQuery(uri.getEncodedQuery())
                        .encodedFragment(uri.getEncodedFragment())
                        .build();
                Logger2.debug("shouldOverrideUrlLoading NEW URL:" + newUri.toString());
                view.loadUrl(newUri.toString());
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onPageStarted(WebView view, String url) {
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
    }

    @Override
    public final boolean handleDirectLink(Uri deepLink) {

        if(deepLink == null) {
            return false;
        }
        // refreshSession defaults to true when this screen's intent is missing or lacks the extra.
        if (deepLink.toString().startsWith("yuubin://app/login")) {
            Intent intent = new Intent(RegisterYubinIdActivity.this, LoginYubinIdActivity.class);
            Intent root = getIntent();
            boolean refreshSession = true;
            if (root != null) {
                refreshSession = root.getBooleanExtra("refreshSession", true);
            }
            intent.putExtra("refreshSession", refreshSession);
            startActivityForResult(intent, REQ_LOGIN);
            return true;
        }
        return super.handleDirectLink(deepLink);

    }

    /**
     * Request code for the login screen that handleDirectLink starts. onActivityResult finishes
     * this screen only for this code.
     */
    private final static int REQ_LOGIN = 1;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If this is a result from login then forward it to the caller and finish self.
        if (requestCode == REQ_LOGIN) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                // No result is set here, so the caller gets the default RESULT_CANCELED.
                finish();
                break;
            default:
                break;
        }
    }
}
