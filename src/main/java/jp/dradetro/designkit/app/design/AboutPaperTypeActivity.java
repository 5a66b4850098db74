/*
 * Shows the paper-type help page in a WebView and closes with a slide-down animation. Closing
 * works from the back key and from the cancel button. The page loads through a WebViewLoader that
 * drives a loading overlay and progress, builds any dialogs as plain AlertDialogs, and uses
 * RequestDefaults.prefix with two empty strings as request parameters.
 */
package jp.dradetro.designkit.app.design;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import q4.RequestDefaults;

import r4.BaseActivity;

import u5.WebViewLoader;

/**
 * Design about paper type page
 */
public class AboutPaperTypeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected String getContentPath() {
        return "/apps/sdn/howto/paper/";
    }

    @Override
    protected String getScreenName() {
        return "howto_paper";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The exit animation is set after super.onBackPressed so that the finishing activity uses
        // it.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                // The cancel button repeats the back-key behaviour, including the same exit
                // animation.
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_about_paper_type);

        WebView webView = (WebView) findViewById(R.id.webview);
        WebViewLoader loader = new WebViewLoader(webView);
        // All loader settings are chained before load, which comes last and starts the request.
        loader
                .setLoadingLayer(findViewById(R.id.layout_loading_layer))
                .setRequestParams(RequestDefaults.prefix, "", "")
                .setProgressEnabled(true)
                .setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
                    @Override
                    public AlertDialog.Builder createBuilder(Context context) {
                        return new AlertDialog.Builder(context);
                    }
                })
                .load(APIConstants.WebViewURLPath.HOWTO_PAPER);

        findViewById(R.id.button_cancel).setOnClickListener(this);
    }
}
