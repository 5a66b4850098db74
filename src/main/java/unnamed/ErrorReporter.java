package unnamed;

import android.util.Log;

/**
 * Reports a caught, non-fatal exception: it is logged with its stack trace under the app tag.
 */
public final class ErrorReporter {
    public static final String TAG = "HDK";

    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        Log.e(TAG, "non-fatal: " + t, t);
    }
}
