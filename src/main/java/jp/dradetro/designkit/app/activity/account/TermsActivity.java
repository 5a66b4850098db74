/*
 * Shows the terms-of-use page in a WebView, with a progress view, the default HTTP auth
 * credentials and JavaScript on. The close button finishes the screen.
 */
package jp.dradetro.designkit.app.activity.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.app.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import unnamed.BasicAuthCredentials;
import unnamed.WebViewHelper;
import unnamed.MultiModeHandler;
import jp.dradetro.designkit.app.activity.BaseActivity;

/**
 * 利用規約を表示
 *
 */
public class TermsActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ビューのフェッチ
        setContentView(R.layout.activity_terms);

        WebViewHelper controller = new WebViewHelper(
                (WebView) findViewById(R.id.webview));
        controller.setProgressView(findViewById(R.id.progress));
        controller.addHttpAuth("", BasicAuthCredentials.defaultCredential);
        controller.javaScriptEnabled = true;
        // Unlike the login and sign-up screens, no WebViewCallback is set, so link loading is not
        // routed through this activity.
        controller.errorHandler = new MultiModeHandler(29);
        controller.load(APIConstants.WebViewURLPath.TERMS, null);

        // 閉じるボタン
        findViewById(R.id.close_button).setOnClickListener(this);
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                // Finishes without setting a result.
                finish();
                break;
            default:
                break;
        }
    }

}
