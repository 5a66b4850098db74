/*
 * Runs a social-network login page in a WebView for the cart's order type and reports the outcome
 * to the caller through the activity result. onCreate picks the login page and a return URL from
 * the order type, builds a query holding the session ID and the encoded return URL, and loads it.
 * shouldOverrideUrlLoading then checks each navigation for that return URL. Cancelling either
 * finishes at once or, when the starting intent asks for it, first shows a confirmation dialog
 * whose answer comes back over EventBus, which this screen subscribes to only while resumed.
 */
package jp.dradetro.designkit.app.activity.order;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.dradetro.designkit.app.dialog.order.ConfirmBackToSelectOrderTypeDialog;
import jp.veltevo.nengacore.webapi.APIConstants;

import unnamed.AccountDao;
import unnamed.ErrorHandler;
import unnamed.AccountEntity;
import unnamed.ActionCallback;
import unnamed.AppContext;
import unnamed.BaseOrderActivity;
import unnamed.CipherFactory;
import unnamed.CipherHolder;
import unnamed.CryptoLogger;
import org.greenrobot.eventbus.EventBus;
import unnamed.MainDatabaseHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.WebViewCallback;
import unnamed.WebViewHelper;
import unnamed.BasicAuthCredentials;

public class LoginSnsActivity extends BaseOrderActivity implements View.OnClickListener, WebViewCallback {
    /**
     * Equal to Activity.RESULT_CANCELED, so the caller sees a cancelled login.
     */
    public static final int resultNone = 0;
    /**
     * Set in onCreate and read on every navigation; it stays null if the order type matches none
     * of the three login types.
     */
    public String backUrl = null;

    /**
     * Finishes without confirmation unless the starting intent carries confirmItemDelete set to
     * true; in that case only the dialog is shown, and the finish happens later in
     * onEnterConfirmBackToSelectOrderType, and only if the user picks OK.
     */
    public final void cancel() {
        Intent intent = getIntent();

        if ((intent != null) && intent.getBooleanExtra("confirmItemDelete", false)) {
            (new ConfirmBackToSelectOrderTypeDialog()).show(getSupportFragmentManager(), "ConfirmBackToSelectOrderTypeDialog");
        } else {
            setResult(resultNone);
            finish();
            overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
        }
    }

    @Override
    public final String getScreenName() {
        // 注文タイプIDによって返すログイン画面のパスを変える
        String orderTypeId = getCartItem().getOrderTypeId();

        // Uses the same three order type IDs as onCreate; any other ID yields null.
        if ("direct_twitter".equals(orderTypeId)) {
            return "/apps/sdn/common/twitter_login.php";
        } else if ("direct_mixi".equals(orderTypeId)) {
            return "/apps/sdn/common/mixi_login.php";
        } else if ("direct_facebook".equals(orderTypeId)) {
            return "/apps/sdn/common/facebook_login.php";
        } else {
            return null;
        }
    }

    @Override
    public final String getResumeScreenName() {
        return "twitter_oauth";
    }

    @Override
    public final void onPageFinished(WebView webView, String s) {
    }

    @Override
    public final void onPageStarted(WebView webview, String s) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        if (s != null) {
            // This is a substring test, so a navigation to the return URL with extra path or query
            // parts still counts as the end of the login.
            if (s.contains(backUrl)) {
                // -1 is Activity.RESULT_OK, telling the caller the login reached its return page;
                // returning true reports the URL as handled here.
                setResult(-1);
                finish();
                overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131296397) {
            cancel();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492935);

        String orderTypeId = getCartItem().getOrderTypeId();
        APIConstants.WebViewURLPath webViewUrlPath = null;

        // Each branch sets both the page to load and the return URL that ends the login.
        if ("direct_twitter".equals(orderTypeId)) {
            webViewUrlPath = APIConstants.WebViewURLPath.TWITTER_LOGIN;
            backUrl = WebViewHelper.urlOf(APIConstants.WebViewURLPath.TWITTER_BACK_URL, null);
        } else if ("direct_facebook".equals(orderTypeId)) {
            webViewUrlPath = APIConstants.WebViewURLPath.FACEBOOK_LOGIN;
            backUrl = WebViewHelper.urlOf(APIConstants.WebViewURLPath.FACEBOOK_BACK_URL, null);
        } else if ("direct_mixi".equals(orderTypeId)) {
            webViewUrlPath = APIConstants.WebViewURLPath.MIXI_LOGIN;
            backUrl = WebViewHelper.urlOf(APIConstants.WebViewURLPath.MIXI_BACK_URL, null);
        }

        String queryString;
        {
            StringBuilder sb = new StringBuilder();
            AppContext application = (AppContext) getApplication();
            AccountEntity accountEntity = application.account;

            // The account is cached on the application object, so later runs of this code, and the
            // same block in PaymentActivity, find it set and skip the database read.
            if (accountEntity == null) {
                // アカウント情報が未読込の場合はDBから読み込んでキャッシュする
                SQLiteOpenHelper helper = MainDatabaseHelper.getInstance(application);
                CipherHolder cipherHolder = CipherFactory.getCipher(application);
                SQLiteDatabase readableDatabase = helper.getReadableDatabase();
                accountEntity = new AccountDao(cipherHolder).queryAccount(readableDatabase);
                application.account = accountEntity;
            }

            try {
                sb.append("?sid=" + URLEncoder.encode(accountEntity.sessionId, "UTF-8"));

                sb.append("&param=sp");

                // The return URL is itself a full URL, so it is percent-encoded to travel as a
                // single parameter value; for example each ":" becomes %3A and each "/" becomes
                // %2F.
                String urlEncodeStirng = URLEncoder.encode(backUrl, "UTF-8");
                sb.append("&back_url=" + urlEncodeStirng);
            } catch (UnsupportedEncodingException e) {
                CryptoLogger.log(e);
                return;
            }
            queryString = sb.toString();
        }

        WebViewHelper webViewHelper = new WebViewHelper((WebView) findViewById(2131297342));
        webViewHelper.setProgressView(findViewById(2131296874));
        webViewHelper.addHttpAuth("", BasicAuthCredentials.defaultCredential);
        webViewHelper.javaScriptEnabled = true;
        webViewHelper.callback = this;
        webViewHelper.errorHandler = new ErrorHandler(12);
        webViewHelper.load(webViewUrlPath, queryString);

        findViewById(2131296397).setOnClickListener(this);

        getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 24));
    }

    @Subscribe
    public void onEnterConfirmBackToSelectOrderType(ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection pSelection) {
        // Any other choice leaves the login page open.
        if (pSelection == ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection.OK) {
            setResult(resultNone);
            finish();
            overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Events posted while this screen is paused do not reach it, because it is registered only
        // between onResume and onPause.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}
