/*
 * Shows the contact page in a web view and sends links with external schemes to other apps. Setup
 * follows the other drawer screens with two differences: DOM storage is enabled, and this activity
 * is registered as the loader's callback. As the callback, each navigation is offered to
 * shouldOverrideUrlLoading. Only that hook has logic; the page-start and page-finish callbacks are
 * empty.
 */
package jp.dradetro.designkit.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import eventbus.Subscribe;

import config.AppConfig;
import config.ExternalLinkPrefixes;

import util.WebViewLoader;

import bus.EventBus;

public class ContactActivity extends DrawerMenuActivity implements View.OnClickListener, WebViewLoader.WebViewCallback {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * Tests the URL against each prefix in ExternalLinkPrefixes.PREFIXES in order. The first match
     * sends the URL to an ACTION_VIEW intent and returns true. A null URL, or one matching no
     * prefix, returns false, so this callback does not take it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        
        for (String scheme : ExternalLinkPrefixes.PREFIXES) {
            if (url.startsWith(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles this scheme; stay on the contact page.
                }
                // Returns true even when no installed app could open the intent, so a matching
                // link still counts as handled here.
                return true;
            }
        }
        
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button_menu:
            openDrawerMenu();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        
        addDrawerFragment();
        
        WebView webview = (WebView)findViewById(R.id.webview);
        // Set on the raw WebView before the loader wraps it, so the setting is in place before the
        // first page load.
        webview.getSettings().setDomStorageEnabled(true);
        
        WebViewLoader loader = new WebViewLoader(webview);
        loader.setLoadingLayer(findViewById(R.id.layout_loading_layer))
            .setBaseUrl(AppConfig.BASE_URL, "", "")
            .setShowLoading(true)
            .setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
                @Override
                public AlertDialog.Builder create(Context context) {
                    return new AlertDialog.Builder(context);
                }
            })
            .setCallback(this)
            .load(APIConstants.WebViewURLPath.CONTACT);
        
        findViewById(R.id.button_menu).setOnClickListener(this);
    }

    @Override
    @Subscribe
    public void onEnterDrawerMenuAction(DrawerMenuAction action) {
        switch (action) {
        case CLOSE_MENU:
            closeDrawerMenu();
            break;
        case OPEN_MENU:
            openDrawerMenu();
            break;
        case GOTO_HOME:
            goToHome();
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        
        updateNewsBadge();
    }
}
