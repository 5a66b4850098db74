/*
 * Shows the schedule page inside a WebView on a drawer-menu screen. onCreate inflates the layout,
 * adds the drawer fragment, sets up a WebViewLoader and wires the menu button. The menu button and
 * drawer-action events call the inherited drawer methods, EventBus calls are paired across
 * onResume and onPause, and onResume refreshes the news badge. It also returns its own fixed base
 * path.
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

public class ScheduleActivity extends DrawerMenuActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Only the menu button is handled; any other view id does nothing.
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
        setContentView(R.layout.activity_schedule);

        addDrawerFragment();

        WebView webView = (WebView)findViewById(R.id.webview);
        // load comes last in the chain, after the loading layer, authorization, JavaScript and
        // dialog factory are set, and it requests the SCHEDULE path.
        new WebViewLoader(webView).setLoadingLayer(findViewById(R.id.layout_loading_layer))
                .setAuthorization(AppConfig.AUTHORIZATION, "", "").setJavaScriptEnabled(true)
                .setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
                    @Override
                    public AlertDialog.Builder create(Context context) {
                        return new AlertDialog.Builder(context);
                    }
                }).load(APIConstants.WebViewURLPath.SCHEDULE);

        this.findViewById(R.id.button_menu).setOnClickListener(this);
    }

    @Override
    @h_2
    public void onEnterDrawerMenuAction(DrawerMenuAction action) {
        // Each drawer action maps to one inherited method; unlisted values fall through with no
        // effect.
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
        // Paired with l(this) in onPause, so the EventBus calls bracket this activity's time in
        // the foreground.
        EventBus.getInstance().j(this);
        updateNewsBadge();
    }

    @Override
    protected String getBasePath() {
        // Returns this fixed string, exactly as written, in place of the inherited getBasePath
        // value.
        return "/apps/sdn/schdule/";
    }
}
