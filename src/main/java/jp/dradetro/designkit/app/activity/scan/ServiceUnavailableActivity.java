package jp.dradetro.designkit.app.activity.scan;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.app.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import unnamed.BackNavigationAction;
import unnamed.ErrorHandler;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.WebViewHelper;
import unnamed.BasicAuthCredentials;

/**
 * スキャン処理のサービス利用不可画面のActivity
 *
 */
public class ServiceUnavailableActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View
        setContentView(R.layout.activity_scan_service_unavailable);

        // set up content view
        WebViewHelper loader = new WebViewHelper((WebView) findViewById(R.id.content));
        loader.setProgressView(findViewById(R.id.progress_layout));
        loader.addHttpAuth("", BasicAuthCredentials.defaultCredential);

        // JavaScript and the error handler are set before load() so that they apply to this request.
        loader.javaScriptEnabled = true;
        loader.errorHandler = new ErrorHandler(25);
        loader.load(APIConstants.WebViewURLPath.SCAN_INFO, null);

        // add button listener
        findViewById(R.id.done_button).setOnClickListener(this);

        // register back navigation handling
        getOnBackPressedDispatcher().addCallback(this, new BackNavigationAction(this, 7));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.done_button:
                finish();
                // Closing keeps the screen below in place and pushes this one down, the reverse of
                // how modal screens are opened here.
                overridePendingTransition(R.anim.stay, R.anim.modal_push_out);
                break;
        }
    }
}
