/*
 * Fragment for the scan tutorial screen, tracked under "/scan/tutorial/". onCreate reuses a
 * scan-service status cached in the default SharedPreferences if it was checked within the last
 * minute. onResume fetches the status in the background only when none was cached, and always
 * starts a version check. Tab clicks post HomeActivity actions on EventBus. The login button loads
 * the account, then either posts the scan action or opens LoginActivity with request code 1, and
 * onActivityResult handles that request's successful result.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.activity.account.LoginActivity;

public class ScanTutorialFragment extends AnalyticsFragment implements View.OnClickListener {
    /**
     * Stays -1 unless onCreate found a fresh cached value; onResume uses -1 to decide whether to
     * start a fetch.
     */
    public int scanServiceStatus = -1;

    @Override
    public final String getScreenName() {
        return "/scan/tutorial/";
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != -1) return; //RESULT_OK only
        switch (requestCode) {
            case 1: //LoginActivity
                FragmentActivity activity = getActivity();
                if (activity instanceof HomeActivity) {
                    HomeActivity homeActivity = (HomeActivity) activity;
                    // After a successful login the home screen is told to show the scan addressee
                    // screen, and the drawer menu re-runs ensureDatabase with its own view.
                    homeActivity.onEnterAction(HomeActivity.Action.SHOW_SCAN_ADDRESSEE);
                    // Only a DrawerMenuFragment in the drawer container is refreshed; any other
                    // fragment there is skipped.
                    Fragment drawerFragment = homeActivity.getSupportFragmentManager().findFragmentById(R.id.drawer);
                    if (drawerFragment instanceof DrawerMenuFragment) {
                        DrawerMenuFragment drawerMenuFragment = (DrawerMenuFragment) drawerFragment;
                        drawerMenuFragment.ensureDatabase(drawerMenuFragment.getView());
                    }
                    break;
                }
        }
    }

    @Override
    public final void onClick(View view) {
        View v = getView();
        // Clicks that arrive after the fragment's view is gone are ignored.
        if (v == null) return;

        switch (view.getId()) {
            case R.id.login_or_instructions_button:
                AppContext app = (AppContext) requireActivity().getApplication();
                AccountEntity account = app.account;
                // The account is cached on the application object; on first use it is read from
                // the main database through an AccountDao built with EntityDao's encryption keys,
                // then stored back so later clicks skip the query.
                if (account == null) {
                    SQLiteOpenHelper helper = MainDatabaseHelper.getInstance(app);
                    CipherHolder encryptor = EntityDao.createEncryptionKeys(app);
                    SQLiteDatabase db = helper.getReadableDatabase();
                    account = new AccountDao(encryptor).queryAccount(db);
                    app.account = account;
                }

                if (account == null) {
                    throw null;
                } else if (account.loggedIn) {
                    EventBus.getDefault().post(HomeActivity.Action.SHOW_SCAN_ADDRESSEE);
                } else {
                    Activity activity = getActivity();
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 1); //LoginActivity
                    activity.overridePendingTransition(R.anim.slide_right_enter, R.anim.hold_only_leave);
                }
                break;
            case R.id.scan_learn_more_text:
                throw null;
            case R.id.tab_templates:
                // The tab is marked selected before its action is posted.
                view.setSelected(true);
                EventBus.getDefault().post(HomeActivity.Action.SHOW_TEMPLATES);
                break;
            case R.id.tab_my_designs:
                view.setSelected(true);
                EventBus.getDefault().post(HomeActivity.Action.SHOW_MY_DESIGN);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing key gives -1, which makes the difference far larger than a minute, so the
        // cached status is ignored. Example: lastCheck 30 000 ms ago gives 30 000 < 60 000 and the
        // cached status is used; 90 000 ms ago does not, and the field stays -1.
        long lastCheck = sp.getLong("scanAddresseeServiceLastCheck", -1);
        if (System.currentTimeMillis() - lastCheck < (60 * 1000)) {
            scanServiceStatus = sp.getInt("scanAddresseeServiceStatus", -1);
            // A cached status of 0 posts a ScanAddresseeEvent at once; any other cached value is
            // only kept in the field.
            if (scanServiceStatus == 0) {
                EventBus.getDefault().post(new ScanAddresseeEvent());
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_scan_tutorial, viewGroup, false);
        // Hides the logo, the login button and the cloud button and shows the toolbar; only the
        // two tab views are given this fragment as their click listener here.
        view.findViewById(R.id.nengajo_app_logo).setVisibility(View.GONE);
        view.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
        view.findViewById(R.id.login_or_instructions_button).setVisibility(View.GONE);
        view.findViewById(R.id.cloud_button).setVisibility(View.GONE);
        view.findViewById(R.id.tab_templates).setOnClickListener(this);
        view.findViewById(R.id.tab_my_designs).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Fetches only when onCreate found no fresh cached status; the task gets this fragment,
        // the activity, the child fragment manager, the progress bar and the value 2.
        if (scanServiceStatus == -1) {
            View v = getView();
            if (v != null) {
                BackgroundRequestTask task = new BackgroundRequestTask(this, getActivity(), getChildFragmentManager(), v.findViewById(R.id.my_designs_progress_bar), 2);
                task.execute();
            }
        }
        // Runs on every resume, whatever the cached status.
        VersionCheckTask task = new VersionCheckTask(getActivity(), getChildFragmentManager(), 0);
        task.execute();
    }
}
