/*
 * Shows the terms page in a web view under the drawer menu. It reacts to the menu button and to
 * EventBus drawer actions, and refreshes the badge count on each resume. Events are received only
 * between onResume and onPause.
 */
package jp.dradetro.designkit.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.utils.ActivityViewUtils;
import jp.veltevo.nengacore.webapi.APIConstants;

import unnamed.BasicAuthCredentials;
import unnamed.ErrorHandler;
import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import unnamed.ErrorLogger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.WebViewHelper;

public final class TermsActivity extends DrawerMenuActivity implements
        View.OnClickListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        {
            View actionbarLayout = findViewById(R.id.actionbar_layout);
            // This screen uses the plain action bar adjustment, not the drawer variant used by the
            // news list, although it also shows the drawer menu.
            ActivityViewUtils.adjustActionBar(this, actionbarLayout);
        }

        showMenuFragment();
        {
            WebViewHelper helper = new WebViewHelper((WebView) findViewById(R.id.web_view));
            helper.setProgressView(findViewById(R.id.progress_bar));
            helper.addHttpAuth("", BasicAuthCredentials.defaultCredential);
            helper.javaScriptEnabled = true;
            helper.errorHandler = new ErrorHandler(26);

            APIConstants.WebViewURLPath path = APIConstants.WebViewURLPath.TERMS;
            String query = null;
            // A null query loads the TERMS path with no parameters.
            helper.load(path, query);
        }

        findViewById(R.id.button_menu).setOnClickListener(this);
    }

    @Subscribe
    @Override
    public void onEnterDrawerMenuAction(DrawerMenuActivity.DrawerMenuAction action) {
        // Fails fast with a NullPointerException on a null action before the switch.
        action.getClass();

        switch (action) {
            case OPEN_MENU:
                openDrawer();
                break;

            case CLOSE_MENU:
                closeDrawer();
                break;

            case GOTO_HOME:
                openHome();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        view.getClass();
        int id = view.getId();
        int i = R.id.button_menu;
        if (id == i)
            openDrawer();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the register call in onResume; EventBus throws on a second registration of
        // the same object.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        refreshBadgeCount();
    }

}
