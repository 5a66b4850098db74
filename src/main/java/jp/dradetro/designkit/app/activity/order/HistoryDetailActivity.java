/*
 * Shows one order's history page in a WebView, once an account with a session is available. The
 * account comes from the application object or, if that holds none, is read from the encrypted
 * local database and cached back there. onCreate finishes when no account exists, loads the page
 * when the account is logged in, and otherwise starts LoginActivity. onActivityResult then loads
 * the page on RESULT_OK and finishes on any other result.
 */
package jp.dradetro.designkit.app.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.account.LoginActivity;
import jp.veltevo.nengacore.webapi.APIConstants;

import unnamed.AccountDao;
import unnamed.ErrorHandler;
import unnamed.AccountEntity;
import unnamed.ActionCallback;
import unnamed.AppContext;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.CipherHolder;
import unnamed.EntityDao;
import unnamed.MainDatabaseHelper;
import unnamed.BasicAuthCredentials;
import unnamed.WebViewHelper;

public class HistoryDetailActivity extends BaseActivity implements View.OnClickListener {

    public final void loadHistoryPage() {
        // A missing extra becomes the string -1, which is still sent as order_id.
        String orderId = Long.toString(
                getIntent().getLongExtra("orderId", -1L)
        );
        AppContext appContext = (AppContext) getApplication();
        AccountEntity account = appContext.account;
        // This is the same load-and-cache lookup as in onCreate; account.sessionId is read below
        // without a null check, so an account has to exist by this point.
        if (account == null) {
            SQLiteOpenHelper databaseHelper = MainDatabaseHelper.getInstance(appContext);
            // The keys for decrypting the stored account are built from the application context.
            CipherHolder keys = EntityDao.createEncryptionKeys(appContext);
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            account = (new AccountDao(keys)).queryAccount(db);
            appContext.account = account;
        }
        // Example: order id 42 and session abc give ?order_id=42&sid=abc; neither value is
        // URL-encoded here.
        String query = "?order_id=" + orderId
                + "&sid=" + account.sessionId;
        WebViewHelper pageLoader = new WebViewHelper(
                (WebView) findViewById(R.id.web_content)
        );
        pageLoader.setProgressView(findViewById(R.id.progressView));
        pageLoader.addHttpAuth("", BasicAuthCredentials.defaultCredential);
        pageLoader.javaScriptEnabled = true;
        pageLoader.errorHandler = new ErrorHandler(8);
        pageLoader.load(APIConstants.WebViewURLPath.HISTORY, query);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                this.finish();
                // Leaves with a slide-out-to-the-right animation, matching the slide-in used when
                // HistoryListActivity opens this screen.
                overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_history_detail);

        findViewById(R.id.backButton).setOnClickListener(this);

        // do authenticate and load content.
        AppContext appContext = (AppContext) this.getApplication();
        AccountEntity account = appContext.account;
        if (account == null) {
            SQLiteOpenHelper databaseHelper = MainDatabaseHelper.getInstance(appContext);
            CipherHolder keys = EntityDao.createEncryptionKeys(appContext);
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            account = (new AccountDao(keys)).queryAccount(db);
            appContext.account = account;
        }
        if (account == null) {
            // invalid start up.
            finish();
            return;
        } else {
            if (account.loggedIn) {
                loadHistoryPage();
            } else {
                // show the login page.
                Intent intent = new Intent(HistoryDetailActivity.this, LoginActivity.class);
                // Request code 1 is the case handled in onActivityResult.
                startActivityForResult(intent, 1);
                overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
            }
        }

        getOnBackPressedDispatcher().addCallback(
                this,
                new ActionCallback(
                        HistoryDetailActivity.this,
                        16)
        );
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // Cancelling the login also closes this screen, since the page is loaded only
                // after a login succeeds.
                if (resultCode == Activity.RESULT_OK) {
                    loadHistoryPage();
                } else {
                    finish();
                }
                break;
        }
    }
}
