/*
 * Each of the three throwing methods raises IllegalStateException with the message, and each
 * logging method writes it at error level. String.valueOf turns a null message into the text
 * "null" instead of failing.
 */
package unnamed;

import android.util.Log;

/**
 * Precondition checks: the failing ones throw, the report ones log under the app tag "HDK".
 */
public final class Checks {
    public static final String TAG = "HDK";

    private Checks() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void stateError(String message) {
        throw new IllegalStateException(message);
    }

    public static void reportIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void report(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void reportError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Returns the value unchanged, so a call can wrap an argument inline.
     */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
