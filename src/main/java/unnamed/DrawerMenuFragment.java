/*
 * Drawer menu screen that turns each menu row tap into a navigation intent, an analytics event, or
 * an EventBus action. It closes the menu after every tap. It keeps the signed-in account cached on
 * the application object, loading it from the main database the first time it is needed. On resume
 * it shows the count of unconfirmed news rows as a badge. Logout goes through a confirmation
 * dialog whose selection arrives as an EventBus event. That event is only received between
 * onResume and onPause, when the fragment is registered.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dradetro.designkit.app.activity.AboutActivity;
import jp.dradetro.designkit.app.activity.ContactActivity;
import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import jp.dradetro.designkit.app.activity.FaqActivity;
import jp.dradetro.designkit.app.activity.NewsListActivity;
import jp.dradetro.designkit.app.activity.PrivacyActivity;
import jp.dradetro.designkit.app.activity.ScheduleActivity;
import jp.dradetro.designkit.app.activity.TermsActivity;
import jp.dradetro.designkit.app.activity.account.LoginActivity;
import jp.dradetro.designkit.app.activity.account.SettingActivity;
import jp.dradetro.designkit.app.activity.addressbook.AddressbookListActivity;
import jp.dradetro.designkit.app.activity.order.HistoryListActivity;
import jp.dradetro.designkit.app.dialog.account.ConfirmLogoutDialog;

/**
 * Serves as the single click listener for every menu row and routes each tap by the clicked view's
 * id.
 */
public class DrawerMenuFragment extends AnalyticsFragment implements View.OnClickListener {

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one used to start the login screen in onClick. A successful login
        // therefore re-runs the account load.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    ensureDatabase(getView());
                    break;
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // Only the ids listed below are handled. Any other id skips straight to the CLOSE_MENU
        // post.
        int id = view.getId();
        if (id == R.id.home) {
            EventBus.getDefault().post(DrawerMenuActivity.DrawerMenuAction.GOTO_HOME);
        } else if (id == R.id.login) {
            // The request code 1 here must match the case in onActivityResult, or a completed
            // login will not refresh the cached account.
            startActivityForResult(
                    new Intent(getActivity(), LoginActivity.class),
                    1
            );
            // Overrides the activity's transition right after starting the login screen, so login
            // gets its own enter and exit animations.
            getActivity().overridePendingTransition(
                    R.anim.account_activity_open_enter,
                    R.anim.account_activity_open_exit
            );
        } else if (id == R.id.addressbook) {
            Intent addressbookIntent = new Intent(getActivity(), AddressbookListActivity.class);
            startActivity(addressbookIntent);
        } else if (id == R.id.order_history) {
            startActivity(new Intent(getActivity(), HistoryListActivity.class));
        } else if (id == R.id.application_setting) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (id == R.id.logout) {
            // Only shows the dialog. The logout itself runs in onEnterConfirmLogout once the
            // LOGOUT selection is posted.
            ConfirmLogoutDialog confirmLogoutDialog = new ConfirmLogoutDialog();
            confirmLogoutDialog.show(getChildFragmentManager(), "ConfirmLogoutDialog");
        } else if (id == R.id.news) {
            // The analytics event is logged before the screen is started. The extra parameter is
            // null for every menu event.
            logEvent("view_newslist", null);
            Intent newsIntent = new Intent(getActivity(), NewsListActivity.class);
            startActivity(newsIntent);
        } else if (id == R.id.about) {
            logEvent("view_service_intro", null);
            Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
            startActivity(aboutIntent);
        } else if (id == R.id.schedule) {
            logEvent("view_service_about", null);
            Intent scheduleIntent = new Intent(getActivity(), ScheduleActivity.class);
            startActivity(scheduleIntent);
        } else if (id == R.id.faq) {
            logEvent("view_guide", null);
            Intent faqIntent = new Intent(getActivity(), FaqActivity.class);
            startActivity(faqIntent);
        } else if (id == R.id.terms) {
            logEvent("view_terms", null);
            Intent termsIntent = new Intent(getActivity(), TermsActivity.class);
            startActivity(termsIntent);
        } else if (id == R.id.contact) {
            logEvent("view_contact", null);
            Intent contactIntent = new Intent(getActivity(), ContactActivity.class);
            startActivity(contactIntent);
        } else if (id == R.id.privacy) {
            logEvent("view_privacy", null);
            Intent privacyIntent = new Intent(getActivity(), PrivacyActivity.class);
            startActivity(privacyIntent);
        }

        // Posted after every click, handled or not, so the drawer always closes.
        EventBus.getDefault().post(DrawerMenuActivity.DrawerMenuAction.CLOSE_MENU);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer_menu, container, false);
        // Runs before any listeners are attached. Here the view is the freshly inflated one,
        // because getView() is still null at this point.
        ensureDatabase(view);

        view.findViewById(R.id.home).setOnClickListener(this);
        view.findViewById(R.id.login).setOnClickListener(this);
        view.findViewById(R.id.addressbook).setOnClickListener(this);
        view.findViewById(R.id.order_history).setOnClickListener(this);
        view.findViewById(R.id.application_setting).setOnClickListener(this);
        view.findViewById(R.id.logout).setOnClickListener(this);
        view.findViewById(R.id.news).setOnClickListener(this);
        view.findViewById(R.id.about).setOnClickListener(this);
        view.findViewById(R.id.schedule).setOnClickListener(this);
        view.findViewById(R.id.faq).setOnClickListener(this);
        view.findViewById(R.id.terms).setOnClickListener(this);
        view.findViewById(R.id.contact).setOnClickListener(this);
        view.findViewById(R.id.privacy).setOnClickListener(this);

        return view;
    }

    /**
     * Only runs while registered, that is, between onResume and onPause. A selection posted
     * outside that window is not seen here.
     */
    @Subscribe
    @SuppressWarnings("unused")
    public void onEnterConfirmLogout(ConfirmLogoutDialog.ConfirmLogoutSelection selection) {
        // Any selection other than LOGOUT is ignored.
        if (selection == ConfirmLogoutDialog.ConfirmLogoutSelection.LOGOUT) {
            LogoutTask logoutTask = new LogoutTask(this, getActivity(), getChildFragmentManager());
            // Sets the progress message before execute, so the task has it from the start.
            logoutTask.messageId = R.string.progress_dialog_default_message;
            logoutTask.execute(new Void[0]);
        }
    }

    /**
     * Does nothing when the view is null, which is the case before onCreateView returns or after
     * the view is destroyed.
     */
    public final void ensureDatabase(View view) {
        if (view != null) {
            AppContext application = (AppContext) getActivity().getApplication();

            // Loads only when no account is cached. An account already on the application object
            // is never re-queried here.
            if (application.account == null) {
                SQLiteOpenHelper dbHelper = MainDatabaseHelper.getInstance(application);
                // Builds the encryption keys that the account DAO needs in order to read the
                // stored account.
                CipherHolder fields = EntityDao.createEncryptionKeys(application);
                SQLiteDatabase mainDatabase = dbHelper.getReadableDatabase();
                // The result is stored on the application object, so other screens share the same
                // cached account.
                application.account = new AccountDao(fields).queryAccount(mainDatabase);
            }
        }
    }

    /** Reloads the cached account, e.g. after the signed-in state changed. */
    public void refresh() {
        // Has no effect while an account is already cached, because ensureDatabase only queries
        // when none is present.
        ensureDatabase(getView());
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so events are not delivered to a paused
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registered before the account load, so dialog selections can arrive as soon as the
        // fragment resumes.
        EventBus.getDefault().register(this);
        ensureDatabase(getView());
        SQLiteOpenHelper dbHelper = MainDatabaseHelper.getInstance(getActivity());
        SQLiteDatabase mainDatabase = dbHelper.getReadableDatabase();

        View view = getView();
        if (view != null) {
            TextView countView = (TextView) view.findViewById(R.id.count);
            if (countView != null) {
                // Example: three news rows with confirmed = 0 give a count of 3. The badge then
                // reads "3" and is visible. With zero rows it is hidden.
                int count = getUnconfirmedNewsCount(mainDatabase);
                if (count > 0) {
                    countView.setText(Integer.toString(count));
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Counts news rows whose confirmed column is 0, using the query SELECT count(*) FROM news
     * WHERE confirmed = ?, bound to "0".
     */
    private static int getUnconfirmedNewsCount(SQLiteDatabase mainDatabase) {

        // The literal is never empty, so the selection is always "confirmed=?".
        String selection = TextUtils.isEmpty("confirmed=?") ? null : "confirmed=?";
        ArrayList<String> args1 = new ArrayList<>();
        args1.add(Integer.toString(0));
        String[] args = args1.toArray(new String[args1.size()]);
        String[] strings = {"count(*)"};
        Cursor cursor = mainDatabase.query("news", strings, selection, args, null, null, null);
        // An aggregate count query always returns exactly one row, so moving to the first row and
        // reading column 0 yields the count, which is 0 when no rows match.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }


}
