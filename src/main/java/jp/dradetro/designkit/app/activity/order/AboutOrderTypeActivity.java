/*
 * Shows the how-to-order help page in a WebView. onCreate sets up a WebViewHelper with a progress
 * view, HTTP authentication using the default credential, JavaScript and an error handler, then
 * loads the HOWTO_ORDER path. Tapping the header title image closes the screen.
 */
package jp.dradetro.designkit.app.activity.order;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.app.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import unnamed.ActionCallback;
import unnamed.ErrorHandler;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.WebViewHelper;
import unnamed.BasicAuthCredentials;

public class AboutOrderTypeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public final String getScreenName() {
        return "/apps/sdn/howto/order/";
    }

    @Override
    public final String getResumeScreenName() {
        return "howto_order";
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.header_title_image:
            finish();
            // overridePendingTransition replaces the default finish animation with the hold and
            // push_up_out pair.
            overridePendingTransition(R.anim.hold, R.anim.push_up_out);
            break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_order_type);

        final WebViewHelper loader = new WebViewHelper((WebView) findViewById(R.id.webView));
                loader.setProgressView(findViewById(R.id.circle_progress));
                loader.addHttpAuth("", BasicAuthCredentials.defaultCredential);
                loader.javaScriptEnabled = true;
                loader.errorHandler = new ErrorHandler(13);
                // load runs only after the progress view, authentication, JavaScript flag and
                // error handler are set on the helper, so the request starts with all of them in
                // place.
                loader.load(APIConstants.WebViewURLPath.HOWTO_ORDER, null);

        // イベントハンドラ登録
        findViewById(R.id.header_title_image).setOnClickListener(this);
        // 戻るキー押下時のコールバックを登録
        getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 0));
    }


}
