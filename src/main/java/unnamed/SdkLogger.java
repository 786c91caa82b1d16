// Stand-in for the ad SDK's (bundled under an obfuscated name) logger: writes to the Android debug log.
package unnamed;

import android.util.Log;

public final class SdkLogger {
    private SdkLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
