/*
 * Shows the terms page in a WebView below the drawer menu, and WebViewLoader handles the loading
 * layer and error dialogs. The menu button and drawer actions open or close the drawer or go home,
 * and each resume refreshes the news badge.
 */
package jp.dradetro.designkit.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import l4.h_2;

import q4.ServerConfig;

import u5.WebViewLoader;

public class TermsActivity extends DrawerMenuActivity implements View.OnClickListener {
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_menu:
                openDrawerMenu();
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        addDrawerFragment();
        final WebView webView = (WebView) findViewById(R.id.webview);
        final View loadingLayerView = findViewById(R.id.layout_loading_layer);
        // The chain sets up the loader completely before load fetches the terms path; the factory
        // supplies plain AlertDialog builders for the loader's error dialogs.
        new WebViewLoader(webView)
                .setLoadingLayer(loadingLayerView)
                .setHttpAuthCredentials(ServerConfig.host, "", "")
                .setErrorDialogEnabled(true)
                .setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
                    @Override
                    public AlertDialog.Builder createBuilder(final Context context) {
                        return new AlertDialog.Builder(context);
                    }
                })
                .load(APIConstants.WebViewURLPath.TERMS);
        findViewById(R.id.button_menu).setOnClickListener(this);
    }

    @h_2
    @Override
    public void onEnterDrawerMenuAction(final DrawerMenuAction action) {
        // Actions other than these three are ignored.
        switch (action) {
            case OPEN_MENU:
                openDrawerMenu();
                break;
            case CLOSE_MENU:
                closeDrawerMenu();
                break;
            case GOTO_HOME:
                goToHome();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        r5.a_2.a().l(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        r5.a_2.a().j(this);
        updateNewsBadge();
    }
}
