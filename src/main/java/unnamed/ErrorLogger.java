package unnamed;

import android.util.Log;

/**
 * Logs caught exceptions and unexpected states on android.util.Log under the app tag "HDK".
 */
public final class ErrorLogger {
    public static final String TAG = "HDK";
    public final int kind;

    public ErrorLogger(int kind) {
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

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logMessage(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /** A value no branch expects was met; the caller goes on with its own fallback. */
    public static void reportUnexpected() {
        Log.w(TAG, "unexpected value", new IllegalStateException());
    }
}
