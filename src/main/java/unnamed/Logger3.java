package unnamed;

import android.util.Log;

/**
 * Log helper of the game code: every call goes to the Android log under the given tag. log()
 * writes at info level; the three-part forms (a category, a tag and a message) log the category
 * in front of the message.
 */
public final class Logger3 {

    private Logger3() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String category, String tag, String message) {
        Log.i(tag, category + ": " + message);
    }

    public static void logEvent(String category, String tag, String message) {
        log(category, tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logWarning(String tag, String message) {
        warn(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }
}
