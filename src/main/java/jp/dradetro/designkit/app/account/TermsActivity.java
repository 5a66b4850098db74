/*
 * Shows the terms page in a WebView with JavaScript enabled, a loading overlay and plain
 * AlertDialogs for page dialogs, and the back button simply finishes the activity. Unlike the
 * sign-up page, it adds only the name credential and sets no callback, so links load without
 * app-side interception.
 */
package jp.dradetro.designkit.app.account;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import q4.WebViewKeys;
import r4.BaseActivity;
import u5.WebViewLoader;

public class TermsActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_terms);

        final WebView webView = (WebView) findViewById(R.id.webview);
        new WebViewLoader(webView)
                .setLoadingView(findViewById(R.id.layout_loading_layer))
                .addCredential(WebViewKeys.KEY_NAME, "", "")
                .setJavaScriptEnabled(true)
                .setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
                    @Override
                    public AlertDialog.Builder create(Context context) {
                        return new AlertDialog.Builder(context);
                    }
                })
                .load(APIConstants.WebViewURLPath.TERMS);

        findViewById(R.id.button_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                finish();
                break;
        }
    }
}
