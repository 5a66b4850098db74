/*
 * Shows the login page in a WebView and turns the pages it reaches into app actions. onCreate
 * first clears session, auto-login and JSESSION cookies so no earlier login is reused. It then
 * takes the account from the application object, or else from the encrypted database, and loads
 * the login page with that account's session id as an sid parameter. shouldOverrideUrlLoading
 * watches for two result pages; each saves any new sid through syncSessionId before it starts a
 * login task or posts an action. The close button and any result under REQ_ENTRY end the screen
 * with a result for its caller.
 */
package jp.dradetro.designkit.app.activity.account;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import config.AppConfig;

import jp.dradetro.designkit.app.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import unnamed.ActionRunnable;
import unnamed.BasicAuthCredentials;
import unnamed.Logger2;
import unnamed.AccountDao;
import unnamed.MainDatabaseHelper;
import unnamed.LoginConstants;
import unnamed.AccountEntity;
import unnamed.WebViewCallback;
import unnamed.WebViewHelper;
import unnamed.EntityDao;
import unnamed.MultiModeHandler;
import unnamed.AppHelpers;
import unnamed.CipherHolder;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.CryptoLogger;
import unnamed.YubinLoginTask;
import unnamed.AppContext;
import unnamed.ApiClient;

/**
 * Yubin.idでログインする画面です。
 */
public class LoginYubinIdActivity extends BaseActivity implements
        View.OnClickListener, WebViewCallback {

    /**
     * Created in onCreate and so bound to the thread running it; shouldOverrideUrlLoading posts
     * the user-not-found action through it instead of running that action inside the WebView
     * callback.
     */
    public Handler handler;

    /**
     * A result coming back under this request code is passed on unchanged to this screen's caller,
     * and the screen then finishes.
     */
    private final static int REQ_ENTRY = 1;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_yubin);

        handler = new Handler();

        // cookieのクリア処理
        CookieSyncManager.createInstance(this);
        // The loop bounds index the LoginConstants arrays directly. It removes the first four
        // session cookie names on the cards URL, the first three auto-login names on each of the
        // first two authentication URLs, and the first JSESSION name on each of the first three
        // login hosts. Each array must hold at least that many entries or an
        // ArrayIndexOutOfBoundsException is thrown.
        CookieManager cm = CookieManager.getInstance();
        for (int i = 0; i < 4; i++) {
            AppHelpers.removeWebViewCookie(cm, AppConfig.url("https://cards.example/"), LoginConstants.SESSION_COOKIES[i]);
        }
        for (int i = 0; i < 2; i++) {
            String authnURL = LoginConstants.AUTHN_URLS[i];
            for (int j = 0; j < 3; j++) {
                AppHelpers.removeWebViewCookie(cm, authnURL, LoginConstants.AUTO_LOGIN_COOKIES[j]);
            }
        }
        for (int i = 0; i < 3; i++) {
            AppHelpers.removeWebViewCookie(cm, LoginConstants.LOGIN_HOSTS[i], LoginConstants.JSESSION_COOKIE[0]);
        }

        // アカウント情報を取得
        AppContext app = (AppContext) getApplication();
        AccountEntity account = app.account;
        // The account cached on the application object is reused. The database is read only when
        // it is null, through an AccountDao built with the encryption keys, and the result is
        // cached for later screens.
        if (null == account) { // アカウント情報を読み込み
            SQLiteOpenHelper dbHelper = MainDatabaseHelper.getInstance(app);
            CipherHolder cipher = EntityDao.createEncryptionKeys(app);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            AccountDao accountDao = new AccountDao(cipher);
            account = accountDao.queryAccount(db);
            app.account = account;
        }

        APIConstants.WebViewURLPath page = APIConstants.WebViewURLPath.LOGIN_YUBIN_ID;
        String sessionParam = "";
        try {
            // The session id is URL-encoded and prefixed so it can be appended to the page's query
            // string; a session id of "a b" becomes "&sid=a+b". If encoding fails, onCreate
            // returns before any page is loaded or the close button is wired.
            sessionParam = "&sid=" + URLEncoder.encode(account.sessionId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            CryptoLogger.logException(e);
            return;
        }
        Intent intent = getIntent();
        // When the debugLogin extra is true, the debug login page is loaded instead and no sid is
        // sent.
        if (intent != null && intent.getBooleanExtra("debugLogin", false)) {
            // デバッグ用のログインページ
            page = APIConstants.WebViewURLPath.LOGIN_DEBUG;
            sessionParam = "";
        }
        WebViewHelper controller = new WebViewHelper(
                (WebView) findViewById(R.id.webview));
        controller.setProgressView(findViewById(R.id.progress));
        controller.addHttpAuth("", BasicAuthCredentials.defaultCredential);
        controller.addHttpAuth("webuser", BasicAuthCredentials.webUserCredential);
        controller.javaScriptEnabled = true;

        // This activity supplies the WebViewCallback methods defined below.
        controller.callback = this;
        controller.errorHandler = new MultiModeHandler(13);
        controller.load(page, sessionParam);

        // 閉じるボタン
        findViewById(R.id.close_button).setOnClickListener(this);

    }

    @Override
    public final boolean handleDirectLink(Uri uri) {
        if (uri == null) {
            return false;
        } else if (uri.toString().startsWith("yuubin://app/login")) {
            return true;
        }
        return super.handleDirectLink(uri);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {

        if (url != null) {
            // Yubin.idユーザーが存在する場合
            if (url.contains("/yuubin_user_exist.php")) {
                syncSessionId(url);
                Boolean refreshSession = true;
                Intent intent = getIntent();
                if (intent != null) {
                    refreshSession = intent.getBooleanExtra("refreshSession", true);
                }
                new YubinLoginTask(this, LoginYubinIdActivity.this, getSupportFragmentManager()).execute(refreshSession);
                return true;
            } else if (url.contains("/yuubin_user_notexist.php")) {
                // Yubin.idユーザーが存在しない場合

                syncSessionId(url);

                // This page means the user does not exist. The action is posted to the handler, so
                // it runs after this callback has returned rather than during it.
                handler.post(new ActionRunnable(this, 20));
                return true;
            }
        }
        // A null URL and every other URL are left to the WebView to load.
        return false;
    }

    /**
     * Reads the sid query parameter and stores it through ApiClient only when it differs from the
     * current account's session id. For example, "...?sid=xyz" with a current id of "abc" updates
     * the id to "xyz", while a URL without sid changes nothing.
     */
    public final void syncSessionId(String url) {
        Uri uri = Uri.parse(url);
        String sessionId = uri.getQueryParameter("sid");
        if (sessionId != null) {
            ApiClient apiClient = new ApiClient(LoginYubinIdActivity.this);
            // セッションIDが変わった場合のみ更新する
            if (sessionId.equals(apiClient.getCurrentAccount().sessionId) == false) {
                apiClient.updateSessionId(sessionId);
            }
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url) {
        Logger2.debug("onPageStarted:" + url);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_ENTRY) {
            setResult(resultCode);
            finish();
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // Closing reports RESULT_CANCELED to the caller, unlike a result forwarded from REQ_ENTRY,
        // which keeps its own code.
        switch (v.getId()) {
        // 閉じるボタン
        case R.id.close_button:
            setResult(RESULT_CANCELED);
            finish();
            break;
        default:
            break;
        }
    }
}
