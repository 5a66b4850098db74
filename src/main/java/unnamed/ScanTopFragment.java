/*
 * Drives the scan start screen: onCreate checks the account and restores state, onCreateView wires
 * every tappable view to onClick, and onResume refreshes badge counts and starts background tasks.
 * The fields carry state between these callbacks: hasScanItems, set from a file count in onResume,
 * decides how startCameraScan launches activities; serviceStatus, -1 when unknown, decides whether
 * onResume checks the service or starts the count tasks; the two timestamps go to list screens and
 * into saved instance state. The camera button passes through a runtime permission request whose
 * answer comes back in onRequestPermissionsResult.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.activity.scan.AddressbookListActivity;
import jp.dradetro.designkit.app.activity.scan.CameraActivity;
import jp.dradetro.designkit.app.activity.scan.ConfirmScannedImagesActivity;
import jp.dradetro.designkit.app.activity.scan.HistoryListActivity;
import jp.dradetro.designkit.app.activity.scan.HowToUseActivity;
import jp.dradetro.designkit.app.activity.scan.InputWaitingListActivity;
import jp.dradetro.designkit.app.activity.scan.UnconfirmedListActivity;
import androidx.core.content.ContextCompat;

public class ScanTopFragment extends AnalyticsFragment implements View.OnClickListener {
    /**
     * Set in onResume; true when the private scan directory had at least one entry.
     */
    public boolean hasScanItems;
    /**
     * -1 means unknown and makes onResume start a check; 0 disables a view and makes the camera
     * button show a dialog; onCreate reuses a stored value only when the last check is under a
     * minute old.
     */
    public int serviceStatus = -1;
    /**
     * Both timestamps start at -1, are restored in onCreate and saved in onSaveInstanceState, and
     * are passed as the cacheTimestamp extra to their list screens and as input to the count
     * tasks.
     */
    public long unconfirmedTimestamp = -1;
    public long inputWaitTimestamp = -1;

    @Override
    public final String getScreenName() {
        return "/scan/top/";
    }

    public final void startCameraScan() {
        // With existing items both activities start as one stack, so the confirm screen comes up
        // on top of the camera and going back lands on the camera.
        if (hasScanItems) {
            Intent cameraIntent = new Intent(getActivity(), CameraActivity.class);
            Intent confirmIntent = new Intent(getActivity(), ConfirmScannedImagesActivity.class);
            getActivity().startActivities(new Intent[]{cameraIntent, confirmIntent});
        } else {
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public final void onClick(View v) {
        View resolvedView = getView();
        // Clicks arriving after the view is gone are ignored.
        if (resolvedView != null) {
            int id = v.getId();
            if (id == 2131296396) {
                // Only status 0 blocks; an unknown status of -1 still proceeds to the permission
                // check.
                if (serviceStatus == 0) {
                    ServiceUnavailableDialog dialog = new ServiceUnavailableDialog();
                    dialog.show(getChildFragmentManager(), "ServiceUnavailableDialog");
                } else {
                    Context context = getContext();
                    if (context != null) {
                        int permission = ContextCompat.checkSelfPermission(context, "android.permission.CAMERA");
                        // Any result other than 0 from checkSelfPermission triggers a request with
                        // code 4, which onRequestPermissionsResult must match.
                        if (permission != 0) {
                            requestPermissions(new String[]{"android.permission.CAMERA"}, 4);
                        } else {
                            startCameraScan();
                        }
                    }
                }
            } else if (id == 2131296536) {
                // Hides the tip that showUnconfirmedBadge reveals once the list is opened.
                resolvedView.findViewById(2131296825).setVisibility(4);
                Intent intent = new Intent(getActivity(), UnconfirmedListActivity.class);
                intent.putExtra("cacheTimestamp", unconfirmedTimestamp);
                startActivity(intent);
            } else if (id == 2131296485) {
                Intent intent = new Intent(getActivity(), InputWaitingListActivity.class);
                intent.putExtra("cacheTimestamp", inputWaitTimestamp);
                startActivity(intent);
            } else if (id == 2131296382) {
                Intent intent = new Intent(getActivity(), AddressbookListActivity.class);
                startActivity(intent);
            } else if (id == 2131296455) {
                Intent intent = new Intent(getActivity(), HistoryListActivity.class);
                startActivity(intent);
            } else if (id == 2131296472) {
                EventBus bus = EventBus.getDefault();
                bus.post(DrawerMenuActivity.DrawerMenuAction.OPEN_MENU);
            } else if (id == 2131296461) {
                Intent intent = new Intent(getActivity(), HowToUseActivity.class);
                startActivity(intent);
                // Must run right after startActivity to replace the default transition for this
                // launch.
                getActivity().overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
            } else if (id == 2131296458) {
                v.setSelected(true);
                EventBus bus = EventBus.getDefault();
                bus.post(HomeActivity.Action.SHOW_TEMPLATES);
            } else if (id == 2131296459) {
                v.setSelected(true);
                EventBus bus = EventBus.getDefault();
                bus.post(HomeActivity.Action.SHOW_MY_DESIGN);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account is cached on the application object and only queried from the database when
        // missing, so later reads reuse the same instance.
        AppContext app = (AppContext) getActivity().getApplication();
        AccountEntity account = app.account;
        if (account == null) {
            SQLiteOpenHelper helper = MainDatabaseHelper.getInstance(app);
            CipherHolder keys = EntityDao.createEncryptionKeys(app);
            SQLiteDatabase db = helper.getReadableDatabase();
            AccountDao dao = new AccountDao(keys);
            account = dao.queryAccount(db);
            app.account = account;
        }
        // Logged-out users get the introduction event and an early return, so timestamps and
        // service status keep their -1 defaults.
        if (!account.loggedIn) {
            EventBus bus = EventBus.getDefault();
            bus.post(HomeActivity.Action.SHOW_SCAN_ADDRESSEE_INTRODUCTION);
            return;
        }
        if (savedInstanceState != null) {
            unconfirmedTimestamp = savedInstanceState.getLong("unconfirmedTimestamp", -1);
            inputWaitTimestamp = savedInstanceState.getLong("inputWaitTimestamp", -1);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        long lastCheck = prefs.getLong("scanAddresseeServiceLastCheck", -1L);
        // A check 30000 ms ago reuses the stored status, one 90000 ms ago leaves it at -1, and a
        // missing lastCheck of -1 gives a gap far above the limit.
        if (System.currentTimeMillis() - lastCheck < 60000) {
            serviceStatus = prefs.getInt("scanAddresseeServiceStatus", -1);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each id registered here needs a branch in onClick, or taps on it do nothing.
        View view = inflater.inflate(2131493020, container, false);
        view.findViewById(2131296396).setOnClickListener(this);
        view.findViewById(2131296536).setOnClickListener(this);
        view.findViewById(2131296485).setOnClickListener(this);
        view.findViewById(2131296382).setOnClickListener(this);
        view.findViewById(2131296455).setOnClickListener(this);
        view.findViewById(2131296472).setOnClickListener(this);
        view.findViewById(2131296461).setOnClickListener(this);
        view.findViewById(2131296458).setOnClickListener(this);
        view.findViewById(2131296459).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                startCameraScan();
            } else if (!shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
                CameraPermissionDialog dialog = new CameraPermissionDialog();
                dialog.show(getChildFragmentManager(), "PermissionErrorCameraDialog");
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        View view = getView();
        if (view == null) {
            return;
        }
        File scanDir = getActivity().getDir("scan", Context.MODE_PRIVATE);
        String[] files = scanDir.list();
        // A null listing, which File.list returns on an I/O error, is treated as zero files.
        int fileCount = files == null ? 0 : files.length;
        TextView scanChip = (TextView) view.findViewById(2131296357);
        if (fileCount > 0) {
            hasScanItems = true;
            scanChip.setText(Integer.toString(fileCount));
            scanChip.setVisibility(View.VISIBLE);
        } else {
            hasScanItems = false;
            scanChip.setVisibility(View.GONE);
        }
        // With the status unknown only the service check runs here; the two count tasks start only
        // when a status is already known.
        if (serviceStatus == -1) {
            View container = getView();
            if (container != null) {
                View chip = container.findViewById(2131296874);
                new BackgroundRequestTask(this, getActivity(), getChildFragmentManager(), chip, 1).execute(new Void[0]);
            }
        } else {
            // Status 0 disables the view here, but the counts still load.
            if (serviceStatus == 0) {
                View v = getView();
                if (v != null) {
                    v.findViewById(2131296826).setEnabled(false);
                }
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Mode 0 receives unconfirmedTimestamp and mode 1 inputWaitTimestamp; getActivity
                // is read again for each because it can return null once the fragment is detached.
                new TimestampCountTask(this, activity, 0).execute(unconfirmedTimestamp);
            }
            FragmentActivity inputActivity = getActivity();
            if (inputActivity != null) {
                new TimestampCountTask(this, inputActivity, 1).execute(inputWaitTimestamp);
            }
        }
        // Runs on every resume, whatever the service status.
        new VersionCheckTask(getActivity(), getChildFragmentManager(), 0).execute(new Void[0]);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putLong("unconfirmedTimestamp", unconfirmedTimestamp);
        outState.putLong("inputWaitTimestamp", inputWaitTimestamp);
    }

    /**
     * A count of zero or less hides the loading indicator but leaves the count chip's visibility
     * as it was.
     */
    public final void showInputWaitBadge(int count) {
        View view = getView();
        if (view != null) {
            View loadingChip = view.findViewById(2131297070);
            loadingChip.setVisibility(View.GONE);
            if (count > 0) {
                TextView chip = (TextView) view.findViewById(2131296355);
                chip.setText(Integer.toString(count));
                chip.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showUnconfirmedBadge(int count) {
        View view = getView();
        if (view != null) {
            View loadingChip = view.findViewById(2131297071);
            loadingChip.setVisibility(View.GONE);
            TextView chip = (TextView) view.findViewById(2131296358);
            View tip = view.findViewById(2131296825);
            // Zero or a negative count hides both the count chip and the tip.
            if (count <= 0) {
                chip.setVisibility(View.GONE);
                tip.setVisibility(View.INVISIBLE);
                return;
            }
            chip.setText(Integer.toString(count));
            chip.setVisibility(View.VISIBLE);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            boolean alerted = prefs.getBoolean("scanAddresseeUnconfirmAlertShowed", false);
            // The sparkle starts only while the preference flag is unset and the tip is not
            // already visible, so repeated positive counts do not restart it.
            if (!alerted && tip.getVisibility() != View.VISIBLE) {
                View sparkle = view.findViewById(2131296747);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), jp.dradetro.designkit.R.anim.scan_tip_sparkle);
                sparkle.startAnimation(animation);
                tip.setVisibility(View.VISIBLE);
            }
        }
    }
}
