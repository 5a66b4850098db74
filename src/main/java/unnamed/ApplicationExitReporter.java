/*
 * Only one method does the work: reportRecentExits reads the saved timestamp, logs each newer exit
 * among the app's recent exit records, then stores the largest timestamp it logged, so a later
 * call skips those exits.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.List;

/**
 * Reports how the app's earlier processes ended (ApplicationExitInfo, API 30 and later): each
 * exit not reported yet is logged once; the time of the newest reported exit is kept in the
 * preferences file "application_exit".
 */
public final class ApplicationExitReporter {
    public static final String TAG = "ApplicationExitReporter";
    private static final String PREFS = "application_exit";
    private static final String KEY_LAST_REPORTED = "lastReportedTimestamp";

    private ApplicationExitReporter() {
    }

    public static void reportRecentExits(Context context) {
        if (Build.VERSION.SDK_INT < 30) {
            return;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        // A pid of 0 asks for exits of every process of this package, and at most 16 records come
        // back.
        List<ApplicationExitInfo> exits = manager.getHistoricalProcessExitReasons(context.getPackageName(), 0, 16);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The default of 0 on a first run lets every returned exit count as new.
        long lastReported = prefs.getLong(KEY_LAST_REPORTED, 0L);
        long newest = lastReported;
        for (ApplicationExitInfo exit : exits) {
            if (exit.getTimestamp() <= lastReported) {
                continue;
            }
            Log.i(TAG, "process " + exit.getProcessName() + " exited: reason " + exit.getReason()
                    + ", status " + exit.getStatus() + ", " + exit.getDescription());
            // Example: saved 100, exits at 150 and 120, so both are logged and newest becomes 150.
            newest = Math.max(newest, exit.getTimestamp());
        }
        // The preferences are written only when at least one exit was logged.
        if (newest != lastReported) {
            prefs.edit().putLong(KEY_LAST_REPORTED, newest).apply();
        }
    }
}
