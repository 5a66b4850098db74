package jp.dradetro.designkit.app.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import org.apache.http.util.TextUtils;

import q4.WebViewKeys;
import r4.BaseActivity;
import u5.AppLog;
import u5.WebViewLoader;

public class RegisterYubinIdActivity extends BaseActivity implements View.OnClickListener, WebViewLoader.WebViewCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_register_yubin_id);

        final WebView webView = (WebView) findViewById(R.id.webview);
        // Loads the page with JavaScript enabled, a loading overlay and plain AlertDialogs for
        // page dialogs, and registers this activity as the callback that receives page events.
        new WebViewLoader(webView)
                .setLoadingView(findViewById(R.id.layout_loading_layer))
                .addCredential(WebViewKeys.KEY_NAME, "", "")
                .addCredential(WebViewKeys.KEY_USER_TYPE, "webuser", "")
                .setJavaScriptEnabled(true)
                .setCallback(this)
                .setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
                    @Override
                    public AlertDialog.Builder create(Context context) {
                        return new AlertDialog.Builder(context);
                    }
                })
                .load(APIConstants.WebViewURLPath.REGISTER_YUBIN_ID);

        findViewById(R.id.button_back).setOnClickListener(this);
    }

    @Override
    protected String getScreenName() {
        return "screen_sign_up";
    }

    @Override
    protected boolean handleDeepLink(Uri uri) {
        if (uri == null) {
            return super.handleDeepLink(uri);
        }
        else if (uri.toString().startsWith("yuubin://app/login")) {
            Intent intent = new Intent(this, LoginYubinIdActivity.class);
            intent.putExtra("refreshSession", shouldRefreshSession());
            startActivityForResult(intent, 1);
            return true;
        }
        else {
            return super.handleDeepLink(uri);
        }
    }

    /**
     * Returns true when there is no intent or no "refreshSession" extra.
     */
    private boolean shouldRefreshSession() {
        Intent intent = getIntent();
        return intent != null ? intent.getBooleanExtra("refreshSession", true) : true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlString) {

        AppLog.debug("shouldOverrideUrlLoading:" + urlString);
        // Any scheme other than http or https is opened with ACTION_VIEW, but only when some
        // installed activity can handle it; otherwise the URL falls through to the checks below.
        if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
            if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                startActivity(intent);
                return true;
            }
        }
        // Matches the "webuser" user type that onCreate passes as a credential.
        String addUserType = "webuser";
        if (!TextUtils.isEmpty(addUserType) && urlString.contains("://webuser:")) {
            // Reload the URL without the user info part of the authority
            Uri uri = Uri.parse(urlString);
            // Keeps the scheme, host, port (only when getPort() is not -1), path, query and
            // fragment, and drops only the user info. The host is encoded, while the query and
            // fragment are reused in their already-encoded form.
            Uri newUri = new Uri.Builder()
                    .scheme(uri.getScheme())
                    .encodedAuthority(uri.getPort() != -1
                            ? Uri.encode(uri.getHost()) + ":" + uri.getPort()
                            : Uri.encode(uri.getHost()))
                    .path(uri.getPath())
                    .encodedQuery(uri.getEncodedQuery())
                    .encodedFragment(uri.getEncodedFragment()).build();

            String newUrl = newUri.toString();
            AppLog.debug("shouldOverrideUrlLoading NEW URL:" + newUrl);
            view.loadUrl(newUrl);
            return true;
        }

        // Returning false lets the WebView load the URL itself.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the login result straight through and closes, so the screen that opened
        // registration receives the login outcome.
        if (requestCode == 1) {
            setResult(resultCode);
            finish();
        }
    }
}
