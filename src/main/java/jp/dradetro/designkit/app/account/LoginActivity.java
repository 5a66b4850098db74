/*
 * Entry screen for signing in that offers login, registration and cancel, and launches the ID
 * login or registration screen for a result. Both child screens report back through
 * onActivityResult, where a successful registration is handled exactly like a login. Any success
 * closes this screen with RESULT_OK and a slide-down transition. While resumed, the screen is
 * subscribed on the EventBus, so a button in the version-up or maintenance dialog closes the whole
 * task.
 */
package jp.dradetro.designkit.app.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import e5.ApiConfigTask;
import e5.ApiSessionTask;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.NeedAppVersionUpDialog;
import jp.dradetro.designkit.app.dialog.UnderMaintenanceDialog;

import l4.Subscribe;

import r4.BaseActivity;

import r5.EventBus;

/**
 * ログインActivity
 * 
 */
public class LoginActivity extends BaseActivity
  implements View.OnClickListener {

  @Override
  protected String getScreenPath() {
    return "/login/";
  }

  @Override
  protected String getScreenName() {
    return "screen_login";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_account_login);

    // 注文中だった場合は説明文を表示
    Intent intent = getIntent();
    // inOrder shows the need-login text and hides registration, which leaves only login and
    // cancel.
    boolean inOrder = (intent != null) && intent.getBooleanExtra("inOrder", false);
    if (inOrder) {
      findViewById(R.id.text_need_login_for_use).setVisibility(View.VISIBLE);
      findViewById(R.id.button_register).setVisibility(View.GONE);
    }

    findViewById(R.id.button_cancel).setOnClickListener(this);
    findViewById(R.id.button_login).setOnClickListener(this);
    findViewById(R.id.button_register).setOnClickListener(this);

  }

  @Override
  protected void onPause() {
    super.onPause();

    // Unregistering here pairs with the register call in onResume, so the subscriptions below are
    // active only between resume and pause.
    EventBus.getInstance().unregister(this);
  }

  @Override
  protected void onResume() {
    super.onResume();

    EventBus.getInstance().register(this);

    // Both tasks run on every resume, including the return from a child login screen.
    ApiConfigTask configTask = new ApiConfigTask(this, getSupportFragmentManager());
    configTask.execute();

    new ApiSessionTask(this, getSupportFragmentManager()).execute();
  }

  /**
   * A missing extra, or a missing intent, means true. The value is forwarded unchanged to
   * whichever child screen is launched.
   */
  private boolean getRefreshSessionExtra() {
    Intent intent = getIntent();
    if (intent != null) {
      return intent.getBooleanExtra("refreshSession", true);
    }
    return true;
  }

  /**
   * アプリバージョンアップ要求ダイアログのボタンが押された際の処理。
   * 
   * @param selection ボタン
   */
  @Subscribe
  public void onEnterNeedAppVersionUp(NeedAppVersionUpDialog.NeedAppVersionUpSelection selection) {
    // finishAffinity closes this activity and the activities below it in the same task, not only
    // this screen.
    finishAffinity();
  }

  /**
   * メンテナンスダイアログのボタンが押された際の処理。
   * 
   * @param selection ボタン
   */
  @Subscribe
  public void onEnterUnderMaintenanceDialog(UnderMaintenanceDialog.UnderMaintenanceSelection selection) {
    finishAffinity();
  }

  @Override
  protected boolean handleDeepLink(Uri uri) {
    if (uri == null) {
      return super.handleDeepLink(null);
    }
    String uriString = uri.toString();
    // The login deep link opens the ID login screen with request code 1, the same code the login
    // button uses, so its result takes the same path.
    if (uriString.startsWith("yuubin://app/login")) {
      Intent intent = new Intent(this, LoginYubinIdActivity.class);
      intent.putExtra("refreshSession",
          getRefreshSessionExtra());
      startActivityForResult(intent, 1); // ログイン
      return true;
    }
    return super.handleDeepLink(uri);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A successful registration (code 2) is rewritten to code 1 so the switch below treats it as a
    // login. A cancelled registration keeps code 2 and is ignored.
    if ((requestCode == 2) && (resultCode == Activity.RESULT_OK)) {
      // 登録成功時はログイン時と同じ処理
      requestCode = 1;
      resultCode = Activity.RESULT_OK;
    }

    switch (requestCode) {
      case 1: // ログイン
        if (resultCode == RESULT_OK) {
          setResult(Activity.RESULT_OK);
          finish();
          overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
        break;
      // Code 3 passes any result code and data through unchanged and always finishes.
      case 3:
        setResult(resultCode, data);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
        break;
      default:
        break;
    }
  }

  @Override
  public void onClick(View v) {
    Intent intent = null;
    switch (v.getId()) {
      case R.id.button_debug_login:
        intent = new Intent(this, LoginYubinIdActivity.class);
        intent.putExtra("refreshSession",
            getRefreshSessionExtra());
        intent.putExtra("debugLogin", true);
        break;
      case R.id.button_login:
        sendEvent("login", "click", "yes");

        logEvent("login", null);

        intent = new Intent(this, LoginYubinIdActivity.class);
        intent.putExtra("refreshSession",
            getRefreshSessionExtra());
        break;
      case R.id.button_register:
        sendEvent("login", "click", "no");

        intent = new Intent(this, RegisterYubinIdActivity.class);
        intent.putExtra("refreshSession",
            getRefreshSessionExtra());
        // Registration uses its own request code 2 and returns early, which skips the code-1
        // launch below.
        startActivityForResult(intent, 2);
        return;
      case R.id.button_cancel:
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
        return;
      default:
        break;
    }
    if (intent != null) {
      startActivityForResult(intent, 1); // ログイン
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.stay, R.anim.slide_down);
  }

}
