/*
 * Base for screens that host a slide-out drawer menu. It provides helpers to open, close and query
 * the drawer, installs the drawer menu fragment, refreshes the unread-news badge and starts Home
 * navigation. Each drawer helper looks up drawer_layout and layout_drawer_container on every call
 * and does nothing when either is absent, so layouts without a drawer still work. Subclasses
 * receive DrawerMenuAction events through the abstract subscriber and map them onto these helpers.
 * The back key closes an open drawer before falling through to the default behaviour.
 */
package jp.dradetro.designkit.app;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.dradetro.designkit.R;

import eventbus.Subscribe;

import data.NewsRepository;

import ui.DrawerMenuFragment;

import database.AppDatabaseHelper;

import base.BaseActivity;

public abstract class DrawerMenuActivity extends BaseActivity {
    @Subscribe
    public abstract void onEnterDrawerMenuAction(DrawerMenuAction drawerMenuAction);
    
    protected void closeDrawerMenu() {
        DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        View drawerContainer = findViewById(R.id.layout_drawer_container);
        if (drawerLayout != null && drawerContainer != null) {
            drawerLayout.closeDrawer(drawerContainer);
        }
    }

    protected void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP finishes any activities above an existing HomeActivity in the task, so the
        // screens stacked over home are dropped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    protected void addDrawerFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Uses replace rather than add, so a repeated call swaps the menu fragment instead of
        // stacking a second one in the container.
        transaction.replace(R.id.layout_drawer_container, new DrawerMenuFragment());
        transaction.commit();
    }
    
    protected boolean isDrawerOpen() {
        DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        View drawerContainer = findViewById(R.id.layout_drawer_container);
        return drawerLayout != null && drawerContainer != null && drawerLayout.isDrawerOpen(drawerContainer);
    }

    protected void openDrawerMenu() {
        DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        View drawerContainer = findViewById(R.id.layout_drawer_container);
        if (drawerLayout != null && drawerContainer != null) {
            drawerLayout.openDrawer(drawerContainer);
        }
    }
    
    public void refreshDrawerFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_drawer_container);
        if (fragment instanceof DrawerMenuFragment) {
            ((DrawerMenuFragment)fragment).refresh();
        }
    }
    
    protected void updateNewsBadge() {
        TextView badge = (TextView)findViewById(R.id.badge_news_count);
        if (badge != null) {
            SQLiteDatabase rdb = AppDatabaseHelper.getInstance(this).getReadableDatabase();
            NewsRepository unreadNewsCounter = new NewsRepository();
            int unreadCount = unreadNewsCounter.countUnread(rdb);
            // A count of zero hides the badge completely. For example, 3 unread items show "3",
            // while 0 sets the badge to GONE.
            if (unreadCount > 0) {
                badge.setText(Integer.toString(unreadCount));
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Back first closes an open drawer and leaves the screen in place; only a second press reaches
     * the default handling.
     */
    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawerMenu();
        } else {
            super.onBackPressed();
        }
    }

    public enum DrawerMenuAction {
        OPEN_MENU,
        CLOSE_MENU,
        GOTO_HOME
    }
}
