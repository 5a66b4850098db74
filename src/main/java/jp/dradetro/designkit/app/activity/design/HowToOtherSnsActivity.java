package jp.dradetro.designkit.app.activity.design;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.utils.ActivityViewUtils;
import jp.veltevo.nengacore.webapi.APIConstants.WebViewURLPath;

import unnamed.ActionCallback;
import unnamed.BaseActivity;
import unnamed.CryptoLogger;
import unnamed.WebDefaults;
import unnamed.WebPageHelper;

/**
 *
 * how to画面（その他のSNS）
 */
public final class HowToOtherSnsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Same value as RESULT_CANCELED, so a caller cannot tell it from an ordinary cancel.
     */
    public static final int RESULT_NONE = Activity.RESULT_CANCELED;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492911);

        View header = findViewById(2131296897);
        ActivityViewUtils.setupHeader(this, header);

        WebView webView = (WebView) findViewById(2131297342);
        WebPageHelper webPageHelper = new WebPageHelper(webView);
        webPageHelper.setProgressView(findViewById(2131296874));
        String baseUrl = "";
        // Configured, enabled and given its callback before load() below, so the first page load
        // uses these settings.
        webPageHelper.configure(baseUrl, WebDefaults.DEFAULT);
        webPageHelper.enabled = true;

        webPageHelper.callback = new CryptoLogger(26);
        webPageHelper.load(WebViewURLPath.HOWTO_OTHER_SNS, null);

        findViewById(2131296397).setOnClickListener(this);

        getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 18));
    }

    @Override
    public void onClick(View v) {
        //noinspection ConstantConditions
        switch (v.getId()) {
            // Finishes without setResult, so the caller gets the default RESULT_CANCELED.
            case 2131296397:
                finish();
                overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                break;
        }
    }
}
