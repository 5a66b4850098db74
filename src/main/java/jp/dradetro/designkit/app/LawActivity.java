/*
 * Shows the law page inside a WebView on a screen with the shared drawer menu. onCreate inflates
 * the layout, adds the drawer fragment, sets up a WebViewLoader and wires the menu button. The
 * menu button and drawer-action events both lead to the drawer methods inherited from
 * DrawerMenuActivity, and onResume also refreshes the news badge.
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

import bus.EventBus;

import config.AppConfig;

import util.WebViewLoader;

public class LawActivity extends DrawerMenuActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Only the menu button is handled; clicks from any other view fall to default and do
        // nothing.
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
        setContentView(R.layout.activity_law);

        addDrawerFragment();

        WebView webView = (WebView)findViewById(R.id.webview);
        // load is the last call of the chain, so the loading layer, authorization, JavaScript
        // setting and dialog factory are all applied before the law page is requested.
        new WebViewLoader(webView).setLoadingLayer(findViewById(R.id.layout_loading_layer))
                .setAuthorization(AppConfig.AUTHORIZATION, "", "").setJavaScriptEnabled(true)
                .setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
                    @Override
                    public AlertDialog.Builder create(Context context) {
                        return new AlertDialog.Builder(context);
                    }
                }).load(APIConstants.WebViewURLPath.LAW);

        this.findViewById(R.id.button_menu).setOnClickListener(this);
    }

    @Override
    @h_2
    public void onEnterDrawerMenuAction(DrawerMenuAction action) {
        // Each drawer action maps to one inherited method; any value outside these three cases is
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
        // Paired with l(this) in onPause, so the two EventBus calls bracket the time this activity
        // is in the foreground.
        EventBus.getInstance().j(this);
        updateNewsBadge();
    }
}
