/*
 * Each log method checks one static switch before writing: debug output needs debugEnabled,
 * info-level calls (info, log, logMessage) need infoEnabled, warnings need warnEnabled and errors
 * need errorEnabled. The many aliases only forward to these checks. Messages pass through text, so
 * a null message is logged as "null".
 */
package unnamed;

import android.util.Log;

/**
 * Level-switched logger on android.util.Log: a call logs only while its level is enabled
 * (HDKApplication sets the levels at start). Calls without a tag log under "HDK".
 */
public final class Logger2 {
    public static final String TAG = "HDK";

    /**
     * Only warn and error are on by default, so debug and info calls stay silent until their
     * switches are turned on.
     */
    public static boolean verboseEnabled = false;
    public static boolean debugEnabled = false;
    public static boolean infoEnabled = false;
    public static boolean warnEnabled = true;
    public static boolean errorEnabled = true;
    /** Debug-build switches read by callers around their own debug-only blocks. */
    public static boolean debug = false;
    public static boolean DEBUG = false;
    public static boolean loggingEnabled = false;
    public static boolean enabled = true;

    private Logger2() {
    }

    private static String text(String message) {
        // String.valueOf turns a null message into the text "null" rather than passing null to
        // Log.
        return String.valueOf(message);
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, text(message));
        }
    }

    /**
     * Tagless calls use TAG, so debug("x") logs under "HDK", and only when debugEnabled is set.
     */
    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String message) {
        if (infoEnabled) {
            Log.i(TAG, text(message));
        }
    }

    public static void log(String message) {
        if (infoEnabled) {
            Log.i(TAG, text(message));
        }
    }

    /**
     * Logged at info level with the throwable's stack trace, under the given tag.
     */
    public static void log(String tag, String message, Throwable t) {
        if (infoEnabled) {
            Log.i(tag, text(message), t);
        }
    }

    public static void logMessage(String tag, String message) {
        if (infoEnabled) {
            Log.i(tag, text(message));
        }
    }

    public static void warn(String tag, String message) {
        if (warnEnabled) {
            Log.w(tag, text(message));
        }
    }

    public static void warn(String tag, String message, Throwable t) {
        if (warnEnabled) {
            Log.w(tag, text(message), t);
        }
    }

    public static void error(String tag, String message, Throwable t) {
        if (errorEnabled) {
            Log.e(tag, text(message), t);
        }
    }

    public static void error(String message, Throwable t) {
        error(TAG, message, t);
    }

    public static void error(String message) {
        if (errorEnabled) {
            Log.e(TAG, text(message));
        }
    }

    public static void e(String message, Throwable t) {
        error(TAG, message, t);
    }

    public static void m(String tag, String message, Throwable t) {
        error(tag, message, t);
    }

    public static void logError(String tag, String message, Throwable t) {
        error(tag, message, t);
    }

    public static void logError(String message, Throwable t) {
        error(TAG, message, t);
    }

    /**
     * This is the only tagged error call without a throwable; it checks errorEnabled itself
     * instead of forwarding.
     */
    public static void logError(String tag, String message) {
        if (errorEnabled) {
            Log.e(tag, text(message));
        }
    }

    public static void logError(String message) {
        error(message);
    }

    public static void logException(String tag, String message, Throwable t) {
        error(tag, message, t);
    }

    /** A lateinit property was read before it was set (kotlin's lateinit check). */
    public static void fail(String propertyName) {
        // Always throws, whatever the level switches, with the message "lateinit property <name>
        // has not been initialized".
        throw new kotlin.UninitializedPropertyAccessException(
                "lateinit property " + propertyName + " has not been initialized");
    }
}
