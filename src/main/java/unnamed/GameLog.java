package unnamed;

import android.util.Log;

/**
 * Log helper of the store and offer screens: every call goes to the Android log under the tag.
 */
public final class GameLog {
    private GameLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
