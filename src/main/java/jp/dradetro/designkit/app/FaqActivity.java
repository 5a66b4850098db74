/*
 * Shows the FAQ page in a web view inside the shared drawer frame. The page load, loading layer
 * and dialog factory are set up exactly as on the about screen. The menu button and
 * DrawerMenuAction events are the only ways this screen changes the drawer or leaves for home.
 */
package jp.dradetro.designkit.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import eventbus.Subscribe;

import config.AppConfig;

import util.WebViewLoader;

import bus.EventBus;

public class FaqActivity extends DrawerMenuActivity implements View.OnClickListener {
    @Override
    protected String getPagePath() {
        return "/apps/sdn/faq/";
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
        setContentView(R.layout.activity_faq);
        
        addDrawerFragment();
        
        // The loader is built and starts loading during onCreate, so the page request begins
        // before the activity is resumed.
        WebViewLoader loader = new WebViewLoader((WebView)findViewById(R.id.webview));
        loader.setLoadingLayer(findViewById(R.id.layout_loading_layer))
            .setBaseUrl(AppConfig.BASE_URL, "", "")
            .setShowLoading(true)
            .setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
                @Override
                public AlertDialog.Builder create(Context context) {
                    return new AlertDialog.Builder(context);
                }
            })
            .load(APIConstants.WebViewURLPath.FAQ);
        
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
        // The subscription exists only while resumed; onPause removes it again.
        EventBus.getDefault().register(this);
        
        // The unread count is re-read on every resume rather than cached.
        updateNewsBadge();
    }
}
