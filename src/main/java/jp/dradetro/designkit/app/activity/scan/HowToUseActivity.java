/*
 * Shows the scan how-to page in a WebView with the same helper setup as HelpActivity but without
 * an anchor, and closes with a slide-out to the right when the close button is tapped.
 * getScreenName returns a fixed path for this screen.
 */
package jp.dradetro.designkit.app.activity.scan;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.veltevo.nengacore.webapi.APIConstants;

import unnamed.ActionCallback;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.MultiModeHandler;
import unnamed.BasicAuthCredentials;
import unnamed.WebViewHelper;

public class HowToUseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296397:
                this.finish();
                this.overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131492954);

        // WebView生成
        WebViewHelper helper = new WebViewHelper((WebView) this.findViewById(2131297342));
        helper.setProgressView(this.findViewById(2131296874));
        helper.addHttpAuth("", BasicAuthCredentials.defaultCredential);

        // Set before load so the page is loaded with JavaScript.
        helper.javaScriptEnabled = true;
        // Assigned before load, in the same order as in HelpActivity.
        helper.errorHandler = new MultiModeHandler(9);

        // WebView読み込み
        helper.load(APIConstants.WebViewURLPath.SCAN_HOWTO, null);

        // View取得
        this.findViewById(2131296397).setOnClickListener(this);

        // Back presses go to an ActionCallback bound to this activity's lifecycle.
        this.getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 19));
    }

    @Override
    public final String getScreenName() {
        return "/apps/sdn/scan/howto/";
    }
}
