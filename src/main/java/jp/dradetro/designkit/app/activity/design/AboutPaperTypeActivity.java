package jp.dradetro.designkit.app.activity.design;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.utils.ActivityViewUtils;
import jp.veltevo.nengacore.webapi.APIConstants.WebViewURLPath;

import unnamed.ActionCallback;
import unnamed.BaseActivity;
import unnamed.Logger3;
import unnamed.WebDefaults;
import unnamed.WebPageHelper;

/**
 *
 * how to画面（紙の種類）
 */
public final class AboutPaperTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Same value as RESULT_CANCELED, so a caller cannot tell this result from an ordinary cancel.
     */
    public static final int RESULT_NONE = Activity.RESULT_CANCELED;

    @Override
    public final String getScreenName() {
        return "howto_paper";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492906);

        View header = findViewById(2131296897);
        ActivityViewUtils.setupHeader(this, header);

        WebView webView = (WebView) findViewById(2131297342);
        WebPageHelper webPageHelper = new WebPageHelper(webView);
        webPageHelper.setProgressView(findViewById(2131296874));
        String baseUrl = "";
        // The helper is configured, enabled and given its callback before load() below, so the
        // first page load already runs with these settings.
        webPageHelper.configure(baseUrl, WebDefaults.DEFAULT);
        webPageHelper.enabled = true;

        webPageHelper.callback = new Logger3(2);
        webPageHelper.load(WebViewURLPath.HOWTO_PAPER, null);

        findViewById(2131296397).setOnClickListener(this);

        getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 1));
    }

    @Override
    public void onClick(View v) {
        //noinspection ConstantConditions
        switch (v.getId()) {
            // Finishes without calling setResult, so the caller receives the default
            // RESULT_CANCELED.
            case 2131296397:
                finish();
                overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                break;
        }
    }

    /**
     * Path-style name, unlike the plain name from getScreenName.
     */
    @Override
    public final String getInitialScreenName() {
        return "/apps/sdn/howto/paper/";
    }
}
