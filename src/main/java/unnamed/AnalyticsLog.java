/*
 * Sends the analytics session's errors to the Android error log through one shared logger,
 * formatting a message only when arguments come with it.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

/**
 * The analytics session's log.
 */
public final class AnalyticsLog {
    private static final String TAG = "Analytics";
    private static final AnalyticsLog logger = new AnalyticsLog();

    private AnalyticsLog() {
    }

    public static AnalyticsLog getLogger() {
        return logger;
    }

    public void error(String message, Object... args) {
        // Without arguments the message is logged as given, so a stray '%' in it is never parsed;
        // Locale.US keeps formatted numbers the same on every device.
        Log.e(TAG, args.length == 0 ? message : String.format(Locale.US, message, args));
    }
}
