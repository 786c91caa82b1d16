package unnamed;

import android.util.Log;

/**
 * Logs an error of the game code that is caught and survived (a failing SDK, a request body that
 * could not be written).
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(String message) {
        Log.e(TAG, message);
    }

    public static void log(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
