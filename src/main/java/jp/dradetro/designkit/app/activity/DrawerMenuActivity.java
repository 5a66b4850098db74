/*
 * Base for screens that host a side drawer in a DrawerLayout. Subclasses receive DrawerMenuAction
 * values through an EventBus subscriber method and use the helpers here to put a
 * DrawerMenuFragment in the drawer container, open or close the drawer, jump to Home and refresh
 * the new-alert badge. Each drawer helper looks its views up by id on every call. When the layout
 * lacks R.id.drawer_layout or R.id.drawer, the helper does nothing, or reports the drawer as
 * closed. A back press closes an open drawer first and otherwise finishes the activity.
 */
package jp.dradetro.designkit.app.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import data.AlertMessageDao;
import unnamed.MainDatabaseHelper;
import org.greenrobot.eventbus.Subscribe;
import jp.dradetro.designkit.R;
import unnamed.DrawerMenuFragment;

public abstract class DrawerMenuActivity extends BaseActivity {
    public enum DrawerMenuAction {
        OPEN_MENU,
        CLOSE_MENU,
        GOTO_HOME
    }

    @Subscribe
    public abstract void onEnterDrawerMenuAction(DrawerMenuAction drawerMenuAction);

    /**
     * Reads the count of new alert messages through the shared database helper and shows it in the
     * badge. With a count of 0 or less the badge is set to GONE, so it takes no layout space.
     * Screens without the badge view skip the database query entirely.
     */
    protected void refreshBadgeCount() {
        TextView alertCountView = (TextView) findViewById(R.id.drawer_menu_alert_count);
        if (alertCountView != null) {
            MainDatabaseHelper dbHelper = MainDatabaseHelper.getInstance(this);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            int alertMessageNewCount = new AlertMessageDao().getNewCount(db);

            if (alertMessageNewCount > 0) {
                alertCountView.setText(Integer.toString(alertMessageNewCount));
                alertCountView.setVisibility(View.VISIBLE);
            } else {
                alertCountView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound to this activity's lifecycle and enabled from the start, so it replaces default
        // back handling: with the drawer open the first press closes it, and the next press
        // finishes the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (isDrawerOpen()) {
                    closeDrawer();
                } else {
                    finish();
                }
            }
        });
    }

    protected void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP finishes any activities above an existing HomeActivity in the task, so Home
        // ends up on top instead of being stacked over this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Swaps whatever is in the drawer container for a fresh DrawerMenuFragment. commit() is
     * scheduled rather than immediate, so refreshMenuFragment only finds the new fragment after
     * the transaction has run.
     */
    protected void showMenuFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new DrawerMenuFragment();
        fragmentTransaction.replace(R.id.drawer, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Returns false when either view is missing, which makes the back callback fall through to
     * finish().
     */
    public boolean isDrawerOpen() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        View drawer = findViewById(R.id.drawer);
        if (drawerLayout != null && drawer != null) {
            return drawerLayout.isDrawerOpen(drawer);
        } else {
            return false;
        }
    }

    protected void openDrawer() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        View drawer = findViewById(R.id.drawer);
        if (drawerLayout != null && drawer != null) {
            drawerLayout.openDrawer(drawer);
        }
    }

    public void closeDrawer() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        View drawer = findViewById(R.id.drawer);
        if (drawerLayout != null && drawer != null) {
            drawerLayout.closeDrawer(drawer);
        }
    }

    /** Whether the drawer's menu item is enabled on this screen. */
    public boolean isMenuEnabled(int menuId) {
        return true;
    }

    /** Whether the screen takes input now (false while a blocking dialog is shown). */
    public boolean isInteractive() {
        return true;
    }

    /**
     * Looks the fragment up by container id and checks its type, so nothing happens when the
     * drawer is empty or holds some other fragment.
     */
    public void refreshMenuFragment() {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.drawer);
        if (fragment instanceof DrawerMenuFragment) {
            DrawerMenuFragment menuFragment = (DrawerMenuFragment) fragment;
            menuFragment.refresh();
        }
    }
}
