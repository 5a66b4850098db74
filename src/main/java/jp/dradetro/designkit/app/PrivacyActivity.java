/*
 * Shows the privacy page in a WebView on a drawer-menu screen, set up like the other drawer
 * screens. It also registers itself as the loader's callback, so links followed inside the page
 * are handed to another app instead. The menu button and drawer events drive the inherited drawer
 * methods. EventBus calls are paired across onResume and onPause, and the news badge is refreshed
 * on resume.
 */
package jp.dradetro.designkit.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import l4.h_2;

import bus.EventBus;

import config.AppConfig;

import util.WebViewLoader;

public class PrivacyActivity extends DrawerMenuActivity implements View.OnClickListener, WebViewLoader.WebViewCallback {
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_menu:
                openDrawerMenu();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        addDrawerFragment();

        WebView webView = (WebView)findViewById(R.id.webview);
        new WebViewLoader(webView).setLoadingLayer(findViewById(R.id.layout_loading_layer))
                .setAuthorization(AppConfig.AUTHORIZATION, "", "").setJavaScriptEnabled(true)
                .setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
                    @Override
                    public AlertDialog.Builder create(Context context) {
                        return new AlertDialog.Builder(context);
                    }
                }).setCallback(this).load(APIConstants.WebViewURLPath.PRIVACY);

        this.findViewById(R.id.button_menu).setOnClickListener(this);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Each URL that reaches here goes into an ACTION_VIEW intent, and true is returned so the
        // WebView itself does not navigate and the privacy page stays loaded.
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browseIntent);
        return true;
    }

    @Override
    @h_2
    public void onEnterDrawerMenuAction(DrawerMenuAction action) {
        // Same mapping as the other drawer screens: an action outside these three cases is
        // ignored.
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
        EventBus.getInstance().l(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with l(this) in onPause; the badge is refreshed on every return to this screen.
        EventBus.getInstance().j(this);
        updateNewsBadge();
    }
}
