/*
 * Shows the address book list screen with a drawer menu that opens either from the menu button or
 * from drawer actions posted on the default EventBus. The activity is registered on the bus only
 * between onResume and onPause, so those actions reach it only while it is in the foreground.
 */
package jp.dradetro.designkit.app.addressbook;

import android.os.Bundle;
import android.view.View;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.DrawerMenuActivity;

import l4.Subscribe;

import r5.EventBus;

import s4.AddressbookBaseActivity;

/**
 * Addressbook addressbook list page
 */
public class AddressbookListActivity extends AddressbookBaseActivity {

    @Override
    protected String getScreenName() {
        return "address_book";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addressbook_addressbook_list;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_menu:
                openDrawerMenu();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The drawer fragment is added before the menu button gets its listener, so openDrawerMenu
        // has a drawer to act on.
        addDrawerFragment();

        findViewById(R.id.button_menu).setOnClickListener(this);
    }

    /**
     * Called by EventBus only while registered; an action not listed in the switch is ignored.
     */
    @Override
    @Subscribe
    public void onEnterDrawerMenuAction(DrawerMenuActivity.DrawerMenuAction action) {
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

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);

        // The news badge is refreshed on every resume, not just at creation.
        updateNewsBadge();
    }
}
