/*
 * Runs the checkout payment flow in a WebView for the cart named by the "cartId" extra. onCreate
 * first sets the locally stored cart's item count to 0. It then loads the payment page, posting
 * the session ID, device ID and cart ID. As the WebView navigates, known page paths are reported
 * through trackScreen. Reaching a completion path records which analytics screen name to pass on.
 * Special close and error URLs redirect to the complete or error activity. Back and cancel release
 * the cart through the API and finish with RESULT_CANCELED only after that call succeeds.
 */
package jp.dradetro.designkit.app.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import task.ApiPostTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.ApiSession;

import database.AppDatabaseHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import store.AuthEntity;
import store.CartDao;
import store.CartEntity;

import activity.BaseActivity;

import config.AppConfig;

import url.AppUrlResolver;

import util.WebViewLoader;

public class PaymentActivity
    extends BaseActivity
    implements View.OnClickListener, WebViewLoader.WebViewCallback {

    /**
     * Parallel to pageNames. Index i of each array belongs to the same page, so both must change
     * together.
     */
    private static final String[] pagePaths = {
        // @formatter:off
        "/apps/sdn/select_credit.php",               // select_payment
        "/apps/sdn/input_credit.php",                 // select_credit
        "/apps/sdn/input_credit.php",                 // input_credit
        "/apps/sdn/confirm_credit_send.php",          // confirm_credit
        "/apps/sdn/select_career.php",                // select_career
        "/apps/sdn/select_career.php",                // select_career_2
        "/apps/sdn/input_latepayment.php",            // select_latepayment
        "/apps/sdn/input_latepayment.php",            // input_latepayment
        "/apps/sdn/confirm_latepayment_send.php",     // confirm_latepayment
        "/apps/sdn/error_latepayment.php",            // error_latepayment
        "/apps/sdn/order/yahoo_wallet.php",           // select_yahoo
        // @formatter:on
    };

    private static final String[] pageNames = {
        // @formatter:off
        "select_payment",
        "select_credit",
        "input_credit",
        "confirm_credit",
        "select_career",
        "select_career_2",
        "select_latepayment",
        "input_latepayment",
        "confirm_latepayment",
        "error_latepayment",
        "select_yahoo",
        // @formatter:on
    };

    /**
     * Parallel to gaScreenNames in the same way. Each completion path picks the analytics name at
     * the same index.
     */
    private static final String[] completePaths = {
        // @formatter:off
        "/apps/sdn/confirm_credit_send.php",          // confirm_credit
        "/apps/sdn/select_career.php",                // select_career
        "/apps/sdn/confirm_latepayment_send.php",     // confirm_latepayment
        "/apps/sdn/order/yahoo_wallet.php",           // select_yahoo
        // @formatter:on
    };

    private static final String[] gaScreenNames = {
        // @formatter:off
        "credit_order_complete",
        "career_order_complete",
        "latepayment_order_complete",
        "yahoo_order_complete",
        // @formatter:on
    };

    /**
     * Stays null unless a completion path has started loading. Its value is handed to
     * PaymentCompleteActivity as it stands.
     */
    private String gaScreenName = null;

    private String getCartId() {
        Intent intent = getIntent();
        String cartId = intent.getStringExtra("cartId");
        return cartId;
    }

    private void releaseCart() {
        Intent intent = getIntent();
        String cartId = intent.getStringExtra("cartId");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cart_id", cartId));
        // The screen stays open until the release request succeeds. The finish is done in
        // onSuccess.
        ApiPostTask<Void> checkoutTask = new ApiPostTask<Void>(this, getSupportFragmentManager()) {
            @Override
            protected void onSuccess(JSONObject json) {
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        };

        checkoutTask.setApiPath(APIConstants.APIPath.RELEASE_CART).setParams(params).execute();
    }

    private void openCompleteScreen() {
        Intent intent = new Intent(this, PaymentCompleteActivity.class);
        intent.putExtra("cartId", getCartId());
        intent.putExtra("gaScreenName", gaScreenName);
        startActivity(intent);
        overridePendingTransition(R.anim.stay_bg, R.anim.slide_down_fg);
        // Finishing after startActivity removes the payment screen from the back stack.
        finish();
    }

    private void openErrorScreen() {
        Intent intent = new Intent(this, PaymentErrorActivity.class);
        intent.putExtra("cartId", getCartId());
        startActivity(intent);
        overridePendingTransition(R.anim.stay_bg, R.anim.slide_down_fg);
        finish();
    }

    private boolean isAppHost(Uri uri) {
        // The trusted host is read from the PAYMENT page's URL. A sid from a URL on any other host
        // is therefore ignored.
        String appHost = Uri.parse(new AppUrlResolver().getUrl(APIConstants.WebViewURLPath.PAYMENT)).getHost();
        return appHost != null && appHost.equalsIgnoreCase(uri.getHost());
    }

    private void requireCartId() {
        String cartId = getCartId();
        if (cartId == null) {
            throw new IllegalArgumentException("extra cartId is null");
        }
    }

    @Override
    public void onPageStarted(WebView v, String url, Bitmap favicon) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path != null) {
            // Runs when a page starts loading, before shouldOverrideUrlLoading may redirect to the
            // complete screen. If several completion pages load, the last one wins.
            for (int i = 0; i < completePaths.length; i++) {
                if (path.equals(completePaths[i])) {
                    gaScreenName = gaScreenNames[i];
                }
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView v, String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);

        String path = uri.getPath();
        if (path != null) {
            for (int i = 0; i < pagePaths.length; i++) {
                if (path.equals(pagePaths[i])) {
                    // Only exact path matches are tracked. Query strings do not affect matching
                    // because only the URL path is compared.
                    trackScreen(pageNames[i], null);
                }
            }
        }

        // On the close page, a sid from that URL replaces the stored session ID, provided it
        // differs and the URL is on the app's host. The complete screen then opens either way.
        if (url.contains("/apps/hdk/window_close.php")) {
            String sid = uri.getQueryParameter("sid");
            if (sid != null && isAppHost(uri)) {
                ApiSession session = new ApiSession(this);
                if (!sid.equals(session.getAuth().getSessionId())) {
                    session.setSessionId(sid);
                }
            }
            openCompleteScreen();
            return true;

        } else if (url.contains("/apps/hdk/error_open.php")) {
            openErrorScreen();
            return true;

        } else if (url.contains("/apps/sdn/error_open.php")) {
            openErrorScreen();
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView v, String url) {}

    @Override
    public void onBackPressed() {
        // The back key does not close the screen directly. It waits for the cart release to
        // succeed.
        releaseCart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_cancel:
            releaseCart();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireCartId();
        setContentView(R.layout.activity_order_payment);

        Intent intent = getIntent();
        String cartId = intent.getStringExtra("cartId");

        SQLiteDatabase db = AppDatabaseHelper.getInstance(this).getWritableDatabase();
        CartDao cartDao = new CartDao();
        CartEntity cart = cartDao.load(db);
        // The stored item count is set to 0 before payment begins, whatever the payment's outcome.
        cart.setItemCount(0L);
        cart.save(db);

        ApiSession session = new ApiSession(this);
        AuthEntity auth = session.getAuth();
        String postData;
        try {
            // @formatter:off
            postData = ("?sid=" + URLEncoder.encode(auth.getSessionId(), "UTF-8"))
                + ("&deviceid=" + URLEncoder.encode(auth.getDeviceId(), "UTF-8"))
                + ("&order_header_id=" + URLEncoder.encode(cartId, "UTF-8"));
            // @formatter:on
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        WebViewLoader loader = new WebViewLoader((WebView)findViewById(R.id.webview));
        loader.setLoadingView(findViewById(R.id.layout_loading_layer)).setHttpAuth(AppConfig.HTTP_AUTH_HOST, "", "");
        // JavaScript is enabled for the payment pages. JavaScript dialogs use a plain
        // AlertDialog.Builder.
        loader.setJavaScriptEnabled(true).setCallback(this).setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
            @Override
            public AlertDialog.Builder createBuilder(Context context) {
                return new AlertDialog.Builder(context);
            }
        }).load(APIConstants.WebViewURLPath.PAYMENT, postData);

        findViewById(R.id.button_cancel).setOnClickListener(this);
    }
}
