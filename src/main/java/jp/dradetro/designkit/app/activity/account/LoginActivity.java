/*
 * Login entry screen that opens the login or registration flow for a result and closes itself with
 * the outcome. Each resume registers for EventBus and runs two version check tasks. A version-up
 * event or a maintenance event ends the task's activities through finishAffinity. The
 * refreshSession extra is passed on to the next screen, defaulting to true. A login direct link
 * opens the login flow directly.
 */
package jp.dradetro.designkit.app.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.NeedAppVersionUpDialog;
import jp.dradetro.designkit.app.dialog.UnderMaintenanceDialog;

import unnamed.VersionCheckTask;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ActionCallback;
import jp.dradetro.designkit.app.activity.BaseActivity;
import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /** {@inheritDoc} */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131492896);

        Intent intent = getIntent();
        // A missing intent or extra means the screen is not being used during an order.
        boolean isInOrder = (intent != null) ? intent.getBooleanExtra("inOrder", false) : false;
        if (isInOrder) {
            // 注文中に利用している場合は、登録ボタンを非表示。
            findViewById(R.id.my_login_promo_container).setVisibility(View.VISIBLE);
            findViewById(R.id.LoginActivity_Button_register).setVisibility(View.GONE);
        }
        
        findViewById(R.id.ImageButton_close_login).setOnClickListener(this);
        
        findViewById(R.id.LoginActivity_Button_login).setOnClickListener(this);
        findViewById(R.id.LoginActivity_Button_register).setOnClickListener(this);
        
        // Registers a back-press callback, built with code 23, that is bound to this activity's
        // lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 23));
    }

    /** {@inheritDoc} */
    @Override
    public final void onResume() {
        super.onResume();
        
        EventBus.getDefault().register(this);
                
        // Modes 0 and 1 run on every resume, not only the first; their outcomes come back as the
        // events handled below.
        new VersionCheckTask(this, getSupportFragmentManager(), 0).execute(new Void[0]);
        new VersionCheckTask(this, getSupportFragmentManager(), 1).execute(new Void[0]);
    }

    /** {@inheritDoc} */
    @Override
    public final void onPause() {
        super.onPause();
        
        EventBus.getDefault().unregister(this);
    }
    
    /** {@inheritDoc} */
    @Override
    public final String getResumeScreenName() {
        return "screen_login";
    }
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.ImageButton_close_login:
            finish();
            // Pairs finish with a slide-out animation; the same transition is used on every exit
            // from this screen.
            overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
            break;
        case R.id.LoginActivity_Button_login:
            // Analytics records "yes" for login and "no" for registration.
            pushClickEvent("login", "click", "yes");
            logEvent("login", null);

            Intent intent = new Intent(this, LoginYubinIdActivity.class);
            Intent receivedIntent = this.getIntent();
            // refreshSession is forwarded; it defaults to true when there is no intent or no
            // extra.
            boolean refreshSession = (receivedIntent != null) ? receivedIntent.getBooleanExtra("refreshSession", true) : true;
            intent.putExtra("refreshSession", refreshSession);
            // Request code 1 means login and 2 means registration; onActivityResult branches on
            // these codes.
            startActivityForResult(intent, 1);
            break;
        case R.id.LoginActivity_Button_register:
            pushClickEvent("login", "click", "no");
            Intent registIntent = new Intent(this, RegisterYubinIdActivity.class);
            Intent receivedIntentForRegist = this.getIntent();
            refreshSession = (receivedIntentForRegist != null) ? receivedIntentForRegist.getBooleanExtra("refreshSession", true) : true;
            registIntent.putExtra("refreshSession", refreshSession);
            startActivityForResult(registIntent, 2);
            break;
        case R.id.LoginEmailSkipButton:
            Intent emailIntent = new Intent(this, LoginYubinIdActivity.class);
            Intent receivedIntentForEmail = this.getIntent();
            refreshSession = (receivedIntentForEmail != null) ? receivedIntentForEmail.getBooleanExtra("refreshSession", true) : true;
            emailIntent.putExtra("refreshSession", refreshSession);
            emailIntent.putExtra("debugLogin", true);
            // Uses request code 1 with debugLogin set, so its success is handled exactly like a
            // normal login.
            startActivityForResult(emailIntent, 1);
            break;
            default:
                break;
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 会員登録が成功した場合
        if (requestCode == 2 && resultCode == RESULT_OK) {
        	// Registration success is passed up as RESULT_OK before closing.
        	setResult(RESULT_OK);
            finish();
            overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
        	return;
        }
        
        // ログインが成功した場合
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
            return;
        }
        
        // For code 3, whatever result and data came back are forwarded unchanged. A cancelled
        // login or registration falls through and leaves the screen open.
        if (requestCode == 3) {
        	setResult(resultCode, data);
            finish();
            overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
        }

    }
    
    /** アプリバージョンチェック。 */
    @Subscribe
    public void onEnterNeedAppVersionUp(final NeedAppVersionUpDialog.NeedAppVersionUpSelection appVersionUpSelection) {
        // finishAffinity closes this activity and those below it in the task, rather than just
        // this screen.
        finishAffinity();
    }
    
    /** メンテナンス画面。 */
    @Subscribe
    public void onEnterUnderMaintenanceDialog(
            final UnderMaintenanceDialog.UnderMaintenanceSelection appVersionUpSelection) {
        finishAffinity();
    }
    
    @Override
    public final String getScreenName() {
        return "/login/";
    }

    /** {@inheritDoc} */
    @Override
    public final boolean handleDirectLink(final Uri directLinkUri) {
        if (directLinkUri == null) {
            return false;
        }

        // Only login links are handled here; any other link goes to the base class.
        if (directLinkUri.toString().startsWith("yuubin://app/login")) {
            Intent intent = new Intent(this, LoginYubinIdActivity.class);
            Intent receivedIntent = this.getIntent();
            boolean refreshSession = (receivedIntent != null) ? receivedIntent.getBooleanExtra("refreshSession", true) : true;
            intent.putExtra("refreshSession", refreshSession);
            startActivityForResult(intent, 1);
            return true;
        }

        return super.handleDirectLink(directLinkUri);
    }
}
