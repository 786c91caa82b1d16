package unnamed;

import android.app.Activity;

import org.acra.ACRA;

/**
 * Tags crash reports with the version of the native code once the native crash handler is set up.
 */
public final class CrashReporter {
    private CrashReporter() {
    }

    public static void init(Activity activity, String version) {
        ACRA.getErrorReporter().putCustomData("native_version", version);
    }
}
