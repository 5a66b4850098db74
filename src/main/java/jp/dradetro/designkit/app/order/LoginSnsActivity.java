/*
 * Runs an SNS login in a WebView for a cart item whose order type is Twitter, Facebook or mixi.
 * onCreate picks the login page and the back URL from the order type. It posts the session ID, a
 * fixed "sp" parameter and that back URL, all URL-encoded. shouldOverrideUrlLoading watches for
 * navigation to the back URL and finishes with RESULT_OK. Cancel and the back key go through
 * handleBack. handleBack either asks for confirmation through a dialog, whose answer comes back
 * over the EventBus, or finishes at once with RESULT_CANCELED.
 */
package jp.dradetro.designkit.app.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.order.ConfirmBackToSelectOrderTypeDialog;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.ApiSession;
import jp.veltevo.nengacore.webapi.UrlResolver;

import bus.EventBus;

import config.AppConfig;

import event.Subscribe;

import store.AuthEntity;

import url.AppUrlResolver;

import util.WebViewLoader;

public class LoginSnsActivity
    extends BaseOrderActivity
    implements View.OnClickListener, WebViewLoader.WebViewCallback {

    /**
     * Set in onCreate from the order type, then used both as the back_url parameter and as the
     * marker that login has finished.
     */
    private String backUrl = null;

    @Override
    protected String getLoginPath() {
        // Maps each of the three direct_* order types to its login page path. Any other order type
        // yields null.
        CartItem item = getCartItem();
        String orderType = item.getOrderTypeId();
        if ("direct_twitter".equals(orderType)) {
            return "/apps/sdn/common/twitter_login.php";
        } else if ("direct_mixi".equals(orderType)) {
            return "/apps/sdn/common/mixi_login.php";
        } else if ("direct_facebook".equals(orderType)) {
            return "/apps/sdn/common/facebook_login.php";
        } else {
            return null;
        }
    }

    /**
     * 確認が必要な場合は確認ダイアログを表示し、そうでなければキャンセルとして画面を閉じる。
     */
    private void handleBack() {
        Intent intent = getIntent();
        // 戻る前に確認が必要な場合。
        if (intent != null && intent.getBooleanExtra("confirmItemDelete", false)) {
            ConfirmBackToSelectOrderTypeDialog dialog = new ConfirmBackToSelectOrderTypeDialog();
            dialog.show(getSupportFragmentManager(), "ConfirmBackToSelectOrderTypeDialog");
        // それ以外の場合。
        } else {
            // キャンセルとして画面を閉じる。
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

    @Override
    protected String getOAuthName() {
        // Returns the same name for every order type, including Facebook and mixi.
        return "twitter_oauth";
    }

    @Override
    public void onPageStarted(WebView v, String url, Bitmap favicon) {}

    @Override
    public boolean shouldOverrideUrlLoading(WebView v, String url) {
        if (url != null) {
            // Any URL that contains the back URL counts as a completed login. Returning true stops
            // the WebView from loading that page.
            if (url.contains(backUrl)) {
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView v, String url) {}

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_cancel:
            handleBack();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_login_sns);

        CartItem item = getCartItem();
        UrlResolver urlHelper = new AppUrlResolver();
        String orderType = item.getOrderTypeId();
        // Stays null, along with backUrl, when the order type matches none of the three cases.
        APIConstants.WebViewURLPath loginUrlPath = null;
        if ("direct_twitter".equals(orderType)) {
            loginUrlPath = APIConstants.WebViewURLPath.TWITTER_LOGIN;
            backUrl = urlHelper.getUrl(APIConstants.WebViewURLPath.TWITTER_BACK_URL);
        } else if ("direct_facebook".equals(orderType)) {
            loginUrlPath = APIConstants.WebViewURLPath.FACEBOOK_LOGIN;
            backUrl = urlHelper.getUrl(APIConstants.WebViewURLPath.FACEBOOK_BACK_URL);
        } else if ("direct_mixi".equals(orderType)) {
            loginUrlPath = APIConstants.WebViewURLPath.MIXI_LOGIN;
            backUrl = urlHelper.getUrl(APIConstants.WebViewURLPath.MIXI_BACK_URL);
        }

        ApiSession session = new ApiSession(this);
        AuthEntity auth = session.getAuth();
        // Sent as the value of the "param" query parameter.
        String param = "sp";
        String postData;
        try {
            // @formatter:off
            postData = ("?sid=" + URLEncoder.encode(auth.getSessionId(), "UTF-8"))
                + ("&param=" + URLEncoder.encode(param, "UTF-8"))
                + ("&back_url=" + URLEncoder.encode(backUrl, "UTF-8"));
            // @formatter:on
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the Java platform, so this is not expected to throw.
            throw new RuntimeException(e);
        }

        WebViewLoader loader = new WebViewLoader((WebView)findViewById(R.id.webview));
        loader.setLoadingView(findViewById(R.id.layout_loading_layer)).setHttpAuth(AppConfig.HTTP_AUTH_HOST, "", "");
        // JavaScript is turned on for the login page. JavaScript dialogs from the page are built
        // with a plain AlertDialog.Builder.
        loader.setJavaScriptEnabled(true).setCallback(this).setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
            @Override
            public AlertDialog.Builder createBuilder(Context context) {
                return new AlertDialog.Builder(context);
            }
        }).load(loginUrlPath, postData);

        findViewById(R.id.button_cancel).setOnClickListener(this);
    }

    @Subscribe
    public void onEnterConfirmBackToSelectOrderType(ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection selection) {
        // Only an OK answer closes the screen. Any other selection leaves the login page open.
        if (selection == ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection.OK) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().register(this);
    }
}
