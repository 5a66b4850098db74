/*
 * Each log call here writes at once, with no level check, at error, warning or info level under
 * TAG; a null message is shown as "null". The three failure methods throw at once and never return
 * normally.
 */
package unnamed;

import android.util.Log;

/**
 * Message-only log calls on android.util.Log under the app tag "HDK", and the kotlin
 * require/check failures (argumentError, stateError, illegalState) that throw.
 */
public final class Logger3 {
    public static final String TAG = "HDK";
    public final int kind;

    public Logger3(int kind) {
        this.kind = kind;
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void l(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logMessage(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * illegalState and stateError both throw IllegalStateException with the message unchanged;
     * argumentError throws IllegalArgumentException.
     */
    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void stateError(String message) {
        throw new IllegalStateException(message);
    }

    public static void argumentError(String message) {
        throw new IllegalArgumentException(message);
    }
}
