/*
 * Shows one order's history detail in a WebView and requires a login first. onCreate either loads
 * the page at once or starts LoginActivity for a result. onActivityResult then loads the page on
 * RESULT_OK and otherwise finishes. The cancel button and the back key both close the screen with
 * a slide-down transition.
 */
package jp.dradetro.designkit.app.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.account.LoginActivity;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.ApiSession;

import user.UserSession;

import util.WebViewLoader;

/** 注文履歴詳細画面 */
public class HistoryDetailActivity extends base.BaseActivity implements View.OnClickListener {
  /**
   * Request code matched in onActivityResult to tell a returning login screen apart.
   */
  private static final int RESULT_CODE_LOGIN_ACTIVITY = 1;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_history_detail);
    findViewById(R.id.button_cancel).setOnClickListener(this);
    
    ApiSession session = new ApiSession(this);
    UserSession userSession = session.getUserSession();
    // Without a user session the screen closes immediately, before any loading or login prompt.
    if (userSession == null) {
      finish();
      return;
    }
    if (!userSession.isLoggedIn()) {
      Intent intent = new Intent(this, LoginActivity.class);
      startActivityForResult(intent, RESULT_CODE_LOGIN_ACTIVITY);
      overridePendingTransition(R.anim.slide_up, R.anim.stay);
    } else {
      loadHistoryDetail();
    }
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.button_cancel:
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
        break;
      default:
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case RESULT_CODE_LOGIN_ACTIVITY:
        if (resultCode == RESULT_OK) {
          loadHistoryDetail();
        } else {
          finish();
        }
        break;
      default:
    }
  }
  
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.stay, R.anim.slide_down);
  }
  
  private void loadHistoryDetail() {
    ApiSession apiSession = new ApiSession(this);
    UserSession session = apiSession.getUserSession();
    Intent intent = getIntent();
    // Uses -1 when the extra is absent. Example: orderId 42 with session id "abc" gives
    // "?order_id=42&sid=abc", which is appended to the history path.
    Long orderId = intent.getLongExtra("orderId", -1);
    String params = String.format("?order_id=%s&sid=%s",
                      Long.toString(orderId),
                      session.getSessionId());
    WebViewLoader loader = new WebViewLoader((WebView) findViewById(R.id.webview));
    // The loading layer is passed as the loader's loading view, JavaScript is enabled, and the
    // factory gives the loader plain AlertDialog builders for the page's dialogs.
    loader.setLoadingView(findViewById(R.id.layout_loading_layer))
      .setBasicAuth(config.AppConfig.BASIC_AUTH_HOST, "", "")
      .setJavaScriptEnabled(true)
      .setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
        @Override
        public AlertDialog.Builder create(Context context) {
          return new AlertDialog.Builder(context);
        }
      })
      .load(APIConstants.WebViewURLPath.HISTORY, params);
  }
}
