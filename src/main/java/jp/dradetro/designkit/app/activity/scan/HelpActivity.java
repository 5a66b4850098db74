/*
 * Shows scan help in a WebView and jumps to a section chosen by the integer anchor extra: 1, 2 and
 * 3 map to #result, #pending and #history. Any other value, or a missing extra, which reads as -1,
 * loads without an anchor. Tapping the close button finishes with a slide-out animation.
 */
package jp.dradetro.designkit.app.activity.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.veltevo.nengacore.webapi.APIConstants;

import unnamed.ActionCallback;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.MultiModeHandler;
import unnamed.BasicAuthCredentials;
import unnamed.WebViewHelper;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296397:
                this.finish();
                // finish is called first, and the override then sets the exit animation: this
                // screen slides out to the right while the one beneath it stays.
                this.overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131492951);

        String anchor = "";

        Intent intent = this.getIntent();
        if (intent != null) {
            // The -1 default means a missing extra matches no case and the anchor stays empty.
            switch (intent.getIntExtra("anchor", -1)) {
                case 1:
                    anchor = "#result";
                    break;
                case 2:
                    anchor = "#pending";
                    break;
                case 3:
                    anchor = "#history";
                    break;
            }
        }

        // WebView生成
        WebViewHelper helper = new WebViewHelper((WebView) this.findViewById(2131297342));
        helper.setProgressView(this.findViewById(2131296874));
        helper.addHttpAuth("", BasicAuthCredentials.defaultCredential);

        // Set before load so the page is loaded with JavaScript.
        helper.javaScriptEnabled = true;
        // Like the JavaScript flag, this handler is assigned before load is called.
        helper.errorHandler = new MultiModeHandler(8);

        // WebView読み込み（アンカーあるなら）
        helper.load(APIConstants.WebViewURLPath.SCAN_HELP, anchor);

        // View取得
        this.findViewById(2131296397).setOnClickListener(this);

        // Back presses go to an ActionCallback bound to this activity's lifecycle.
        this.getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 15));
    }
}
