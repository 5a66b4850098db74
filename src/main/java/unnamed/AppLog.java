package unnamed;

import android.util.Log;

/**
 * The app's logging facade: every call goes to android.util.Log. Calls without a tag log under
 * the app tag "HDK".
 */
public final class AppLog {
    public static final String TAG = "HDK";
    /** Debug-only blocks of the callers run when this is set. */
    public static boolean DEBUG = false;

    private AppLog() {
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }

    public static void e(String tag, String message, Throwable t) {
        error(tag, message, t);
    }

    public static void logError(String tag, String message, Throwable t) {
        error(tag, message, t);
    }

    public static void warn(String tag, String message, Throwable t) {
        Log.w(tag, String.valueOf(message), t);
    }

    public static void logWarning(String tag, String message, Throwable t) {
        warn(tag, message, t);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
