package unnamed;

import android.util.Log;

/**
 * Logs caught exceptions and failed requests on android.util.Log under the app tag "HDK".
 */
public final class CryptoLogger {
    public static final String TAG = "HDK";
    public final int kind;

    public CryptoLogger(int kind) {
        this.kind = kind;
    }

    public static void log(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void log(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logException(Throwable t) {
        log(t);
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    /** An argument was rejected: throws IllegalArgumentException with the message and the URL. */
    public static void logUrlError(Object url, String message) {
        throw new IllegalArgumentException(message + url);
    }

    /** A branch that cannot be reached was reached (kotlin's NoWhenBranchMatchedException). */
    public static void fail() {
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
