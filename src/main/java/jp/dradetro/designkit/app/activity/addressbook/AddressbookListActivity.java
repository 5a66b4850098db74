/*
 * Address book list screen, built on the shared address book base activity, which receives this
 * screen's layout and screen name from it. The top bar menu button and drawer actions posted on
 * the default EventBus both open or close the side drawer. The activity registers with the
 * EventBus in onResume and unregisters in onPause, so it receives drawer actions only while it is
 * in the foreground.
 */
package jp.dradetro.designkit.app.activity.addressbook;

import android.os.Bundle;
import android.view.View;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.activity.DrawerMenuActivity;

import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import org.greenrobot.eventbus.EventBus;
import unnamed.AddressbookBaseActivity;
import org.greenrobot.eventbus.Subscribe;

/**
 * 住所録一覧画面
 */
public class AddressbookListActivity extends AddressbookBaseActivity {
    /**
     * {@inheritDoc}
     */
    @Override
    public final int getLayoutId() {
        return R.layout.activity_addressbook_list;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getResumeScreenName() {
        return "address_book";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // The base class click handling runs first; this screen only adds the top bar menu button
        // on top of it.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.top_bar_button_menu:
                openDrawer();
                break;
            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMenuFragment();
        findViewById(R.id.top_bar_button_menu).setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPause() {
        super.onPause();
        // Kept paired with the register call in onResume, because EventBus rejects a second
        // registration of a subscriber that is already registered.
        EventBus.getDefault().unregister(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // The badge count is refreshed every time the screen returns to the foreground, not only
        // when it is first created.
        refreshBadgeCount();
    }

    /**
     * ドロワーメニュー操作アクション受信通知
     *
     * @param action 操作アクション
     */
    @Override
    @Subscribe
    public void onEnterDrawerMenuAction(DrawerMenuActivity.DrawerMenuAction action) {
        // Only these three actions are acted on; with no default branch, any other action is
        // silently ignored.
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
}
