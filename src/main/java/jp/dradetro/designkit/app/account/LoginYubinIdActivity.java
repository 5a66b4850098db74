/*
 * Runs the ID login inside a WebView and turns the page it reaches into an app session. onCreate
 * passes the listed cookie names to deleteCookie, then loads the login page with the current
 * session id as sid. shouldOverrideUrlLoading watches for two result pages, and on either one it
 * stores the sid from the URL. It then either confirms login with the server through
 * checkYubinIdExists or opens registration. Either outcome closes this screen and hands the result
 * to the caller.
 */
package jp.dradetro.designkit.app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import e5.ApiTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.ApiSession;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import q4.ServerConfig;

import q5.SessionInfo;

import g5.PrefectureNameMapper;

import r4.BaseActivity;

import u5.AppLog;
import u5.WebViewLoader;

/**
 * ログイン(ID)Activity
 * 
 */
public class LoginYubinIdActivity extends BaseActivity
  implements View.OnClickListener, WebViewLoader.WebViewCallback {

  /**
   * Created in onCreate and used to post the registration launch from the WebView callback onto
   * this thread's message queue.
   */
  private Handler handler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_account_login_yubin_id);

    handler = new Handler();

    CookieSyncManager.createInstance(this);
    android.webkit.CookieManager manager = CookieManager.getInstance();
    // Before loading, every listed cookie name is passed to PrefectureNameMapper.deleteCookie for
    // each listed domain. Only the last set passes / as the path.
    for (String name : APIConstants.DESIGN_KIT_COOKIE_NAMES) {
      PrefectureNameMapper.deleteCookie(manager,
          "https://webapp.example/", name, null, null);
    }
    for (String basePath : APIConstants.COOKIE_DOMAINS) {
      for (String name : APIConstants.COOKIE_NAMES) {
        PrefectureNameMapper.deleteCookie(manager,
            basePath, name, null, null);
      }
    }
    for (String basePath : APIConstants.PATH_COOKIE_DOMAINS) {
      for (String name : APIConstants.PATH_COOKIE_NAMES) {
        PrefectureNameMapper.deleteCookie(manager,
            basePath, name, null, "/");
      }
    }
    SessionInfo sessionInfo = new ApiSession(this).getSessionInfo();
    String sidQuery;
    APIConstants.WebViewURLPath urlPath = APIConstants.WebViewURLPath.LOGIN_YUBIN_ID;
    // The session id is URL-encoded before it is appended, so characters such as + or & in it
    // cannot break the query string.
    try {
      sidQuery = "&sid=" + URLEncoder.encode(sessionInfo.getSessionId(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // エンコード失敗はあり得ない
      throw new RuntimeException(e);
    }

    // Debug login switches to the debug page and sends no sid.
    if (getDebugLoginExtra()) {
      urlPath = APIConstants.WebViewURLPath.LOGIN_DEBUG;
      sidQuery = "";
    }

    // WebViewの読み込み開始
    new WebViewLoader((WebView) findViewById(R.id.webview)).
      setLoadingView(findViewById(R.id.layout_loading_layer)).
      addHttpAuth(ServerConfig.MAIN_HOST, "", "").
      addHttpAuth(ServerConfig.WEB_USER_HOST, "webuser", "").
      setJavaScriptEnabled(true).
      setCallback(this).
      setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
        @Override
        public AlertDialog.Builder create(Context context) {
          return new AlertDialog.Builder(context);
        }
      }).load(urlPath, sidQuery);

    findViewById(R.id.button_back).setOnClickListener(this);
  }

  /**
   * ログイン状態を確認し、ログイン済みなら結果を返して終了する。
   */
  private void checkYubinIdExists() {
    // Runs the server check through ApiTask. Only a logged-in result closes the screen; otherwise
    // the WebView stays where it is.
    new ApiTask<Boolean, Boolean>(this, getSupportFragmentManager()) {

      @Override
      protected Boolean doInBackground(Boolean... params) {
        ApiSession apiSession = getApiSession();
        List<NameValuePair> apiPostParams = new ArrayList<NameValuePair>();
        // The refreshSession extra becomes sid_refresh_flg, 1 for true and 0 for false. The
        // session info is read only after the request returns.
        apiPostParams.add(new BasicNameValuePair(
            "sid_refresh_flg", params[0] ? "1" : "0"));
        apiSession.request(APIConstants.APIPath.LOGIN_CHECK_YUUBIN, apiPostParams);
        SessionInfo sessionInfo = apiSession.getSessionInfo();
        return sessionInfo.isLoggedIn();
      }

      @Override
      protected void onSuccess(Boolean result) {
        if (result) {
          setResult(Activity.RESULT_OK);
          finish();
        }
      }

    }.execute(getRefreshSessionExtra());
  }

  private boolean getRefreshSessionExtra() {
    Intent intent = getIntent();
    if (intent != null) {
      return intent.getBooleanExtra("refreshSession", true);
    }
    return true;
  }

  private boolean getDebugLoginExtra() {
    Intent intent = getIntent();
    if (intent != null) {
      return intent.getBooleanExtra("debugLogin", false);
    }
    return false;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    AppLog.debug("onPageStarted:" + url);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
  }

  /**
   * WebViewのURLからsidパラメータを取得し、セッションとして保存する。
   * 
   * @param url WebViewのURL
   */
  private void saveSessionFromUrl(String url) {
    Uri uri = Uri.parse(url);
    // Only a sid that is present in the URL and differs from the stored one is saved. A URL
    // without sid leaves the session untouched.
    String urlSessionId = uri.getQueryParameter("sid");
    if (urlSessionId != null) {
      ApiSession apiSession = new ApiSession(this);
      String prevSessionId = apiSession.getSessionInfo().getSessionId();
      if (!urlSessionId.equals(prevSessionId)) {
        // セッション保存
        apiSession.saveSessionId(urlSessionId);
      }
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (url != null) {
      // Matching is by substring anywhere in the URL, and returning true keeps the WebView from
      // loading either page.
      if (url.contains("/yuubin_user_exist.php")) {
        saveSessionFromUrl(url);

        checkYubinIdExists(); // ログイン状態を確認するAPIを呼ぶ
        return true;
      } else if (url.contains("/yuubin_user_notexist.php")) {
        saveSessionFromUrl(url);

        // Registration is launched with request code 1, so whatever it returns ends this screen
        // through onActivityResult.
        handler.post(new Runnable() {
          @Override
          public void run() {
            Intent intent = new Intent(LoginYubinIdActivity.this,
                RegisterActivity.class);
            intent.putExtra("refreshSession",
                getRefreshSessionExtra());
            startActivityForResult(intent, 1); // 会員登録画面へ
          }
        });
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean handleDeepLink(Uri uri) {
    if (uri == null) {
      return super.handleDeepLink(null);
    }
    String uriString = uri.toString();
    // The login deep link is consumed here and not passed on to BaseActivity.
    if (uriString.startsWith("yuubin://app/login")) {
      return true;
    }
    return super.handleDeepLink(uri);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Code 1 is the registration screen. Its result, cancel included, is forwarded and this screen
    // closes.
    switch (requestCode) {
      case 1:
        setResult(resultCode);
        finish();
        break;
      default:
        break;
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.button_back) {
      // LoginActivity launches this screen with code 1 and acts only on RESULT_OK, so a cancel
      // leaves the login entry screen open.
      setResult(Activity.RESULT_CANCELED);
      finish();
    }
  }
}
