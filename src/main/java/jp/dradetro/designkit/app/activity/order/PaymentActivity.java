/*
 * Hosts the payment web flow for one cart in a WebView and turns certain page URLs into app
 * screens. onCreate needs a cartId extra; it resets the local cart, builds a query from the cached
 * account and the cart ID, and loads the payment page. As the user moves through pages,
 * onPageStarted remembers which completion page was reached, and shouldOverrideUrlLoading logs
 * per-page events and watches for the close and error URLs. The close URL leads to
 * PaymentCompleteActivity, which receives the remembered analytics name. The error URLs lead to
 * PaymentErrorActivity. Both screens receive the same cartId.
 */
package jp.dradetro.designkit.app.activity.order;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import jp.veltevo.nengacore.webapi.APIConstants;

import org.apache.http.message.BasicNameValuePair;

import unnamed.AccountDao;
import unnamed.AccountEntity;
import unnamed.ActionCallback;
import unnamed.ApiClient;
import unnamed.ApiRequestTask;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.AppContext;
import unnamed.CartEntry;
import unnamed.CipherFactory;
import unnamed.CipherHolder;
import unnamed.CryptoLogger;
import unnamed.EntityTable;
import unnamed.Logger3;
import unnamed.MainDatabaseHelper;
import unnamed.MultiModeHandler;
import unnamed.WebViewCallback;
import unnamed.WebViewHelper;
import unnamed.BasicAuthCredentials;

public class PaymentActivity extends BaseActivity implements View.OnClickListener, WebViewCallback {
    /**
     * Parallel to pageNames: the path at index i is logged under the name at index i, so both
     * arrays must keep the same length and order. Three paths appear twice, so a single navigation
     * to one of them logs two names.
     */
    public static final String[] pagePaths = new String[]{"/apps/sdn/select_credit.php", "/apps/sdn/input_credit.php", "/apps/sdn/input_credit.php", "/apps/sdn/confirm_credit_send.php", "/apps/sdn/select_career.php", "/apps/sdn/select_career.php", "/apps/sdn/input_latepayment.php", "/apps/sdn/input_latepayment.php", "/apps/sdn/confirm_latepayment_send.php", "/apps/sdn/error_latepayment.php", "/apps/sdn/order/yahoo_wallet.php"};
    public static final String[] pageNames = new String[]{"select_payment", "select_credit", "input_credit", "confirm_credit", "select_career", "select_career_2", "select_latepayment", "input_latepayment", "confirm_latepayment", "error_latepayment", "select_yahoo"};
    /**
     * Parallel to gaScreenNames by index; if gaScreenNames were shorter, onPageStarted would index
     * past its end.
     */
    public static final String[] completePaths = new String[]{"/apps/sdn/confirm_credit_send.php", "/apps/sdn/select_career.php", "/apps/sdn/confirm_latepayment_send.php", "/apps/sdn/order/yahoo_wallet.php"};
    public static final String[] gaScreenNames = new String[]{"credit_order_complete", "career_order_complete", "latepayment_order_complete", "yahoo_order_complete"};

    /**
     * Holds the last completion name set by onPageStarted, or null if no completion page has
     * started yet. It is handed to PaymentCompleteActivity, which reports it as its resume screen
     * name.
     */
    public String gaScreenName = null;

    /**
     * Asks the server to release the cart named by the cartId extra through the RELEASE_CART API,
     * sending it as cart_id.
     */
    public final void releaseCart() {
        String cartId = getIntent().getStringExtra("cartId");

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("cart_id", cartId));

        ApiRequestTask apiRequestTask = new ApiRequestTask(this, this, getSupportFragmentManager(), 3);
        apiRequestTask.apiPath = APIConstants.APIPath.RELEASE_CART;
        apiRequestTask.params = params;
        apiRequestTask.execute(new Void[0]);
    }

    /**
     * Finishing right after the start keeps this payment page from staying underneath the error
     * screen. The error screen's retry starts a fresh PaymentActivity with the same cartId.
     */
    public final void openErrorScreen() {
        Intent intent = new Intent(this, PaymentErrorActivity.class);
        intent.putExtra("cartId", getIntent().getStringExtra("cartId"));

        startActivity(intent);
        overridePendingTransition(jp.dradetro.designkit.R.anim.slide_in_up, jp.dradetro.designkit.R.anim.slide_out_down);
        finish();
    }

    @Override
    public final void onPageFinished(WebView webView, String s) {
    }

    @Override
    public final void onPageStarted(WebView webview, String s) {
        // pathが完了画面の場合に画面名を設定
        String path = Uri.parse(s).getPath();
        if (path != null) {
            // The loop does not stop at a match, but completePaths has no repeats, so each page
            // sets at most one name; for example a page starting at
            // /apps/sdn/order/yahoo_wallet.php sets yahoo_order_complete, and reaching
            // select_career.php records career_order_complete.
            for (int i=0; i<completePaths.length; i++) {
                if (path.equals(completePaths[i])) {
                    gaScreenName = gaScreenNames[i];
                }
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        if (s != null) {
            // pathが対象の画面の場合に専用画面名でGA出力する
            String path = Uri.parse(s).getPath();
            if (path != null) {
                // For example, a navigation to /apps/sdn/input_credit.php matches indexes 1 and 2
                // and logs both select_credit and input_credit.
                for (int i=0; i<pagePaths.length; i++) {
                    if (path.equals(pagePaths[i])) {
                        logEvent(pageNames[i], null);
                    }
                }
            }

            boolean isCloseWindow = s.contains("/apps/hdk/window_close.php");
            if (isCloseWindow) {//決済完了
                String sid = Uri.parse(s).getQueryParameter("sid");
                // When the close URL carries a sid that differs from the stored session ID, the
                // stored one is replaced; when the sid is absent or equal, nothing changes.
                if (sid != null) {//セッションIDが渡ってきていて異なる場合はアカウント情報更新
                    ApiClient apiClient = new ApiClient(this);
                    String localSid = apiClient.getAccount().sessionId;
                    if (!sid.equals(localSid)) {
                        apiClient.updateSessionId(sid);
                    }
                }
                //決済完了画面へ遷移
                Intent intent = new Intent(this, PaymentCompleteActivity.class);
                intent.putExtra("cartId", getIntent().getStringExtra("cartId"));
                // This is null if no completion path started before the close URL.
                intent.putExtra("gaScreenName", gaScreenName);

                startActivity(intent);
                overridePendingTransition(jp.dradetro.designkit.R.anim.slide_in_up, jp.dradetro.designkit.R.anim.slide_out_down);
                finish();
                return true;
            }

            // The hdk and sdn error URLs both lead to the same error screen.
            if (s.contains("/apps/hdk/error_open.php")) {
                openErrorScreen();
                return true;
            }

            if (s.contains("/apps/sdn/error_open.php")) {
                openErrorScreen();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131296397) {
            releaseCart();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (getIntent().getStringExtra("cartId") == null) {
            Logger3.error("extra cartId is null");
            return;
        }

        setContentView(2131492937);

        final String cartId = getIntent().getStringExtra("cartId");

        // ローカルDBのカート情報の注文コードをクリアして保存する
        SQLiteDatabase db = MainDatabaseHelper.getInstance(this).getWritableDatabase();
        EntityTable entityTable = new EntityTable(0);
        CartEntry cartEntry = entityTable.findCart(db);
        // The cart's item count is reset to 0 and saved before the payment page loads.
        cartEntry.quantity = 0;
        cartEntry.save(db);

        // クエリの構築
        String queryString;
        {
            StringBuilder sb = new StringBuilder();
            AppContext application = (AppContext) getApplication();
            AccountEntity accountEntity = application.account;

            if (accountEntity == null) {
                // アカウント情報が未読込の場合はDBから読み込んでキャッシュする
                SQLiteOpenHelper helper = MainDatabaseHelper.getInstance(application);
                CipherHolder cipherHolder = CipherFactory.getCipher(application);
                SQLiteDatabase readableDatabase = helper.getReadableDatabase();
                accountEntity = new AccountDao(cipherHolder).queryAccount(readableDatabase);
                application.account = accountEntity;
            }

            try {
                // URLEncoder uses form encoding, so for example a space in the session ID becomes
                // "+" and "&" becomes %26, keeping each value inside its own parameter.
                sb.append("?sid=" + URLEncoder.encode(accountEntity.sessionId, "UTF-8"));
                sb.append("&deviceid=" + URLEncoder.encode(accountEntity.deviceId, "UTF-8"));
                sb.append("&order_header_id=" + URLEncoder.encode(cartId, "UTF-8"));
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
        webViewHelper.errorHandler = new MultiModeHandler(17);
        // WEB API画面の設定
        webViewHelper.load(APIConstants.WebViewURLPath.PAYMENT, queryString);

        // Clicking this view releases the cart on the server rather than only closing the screen.
        findViewById(2131296397).setOnClickListener(this);

        getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 28));
    }
}
