/*
 * Loads the native crash-handling libraries once and, only if both load, passes a path to native
 * setup and starts the crash reporter. The static loaded flag is the shared state: init calls
 * loadBreakpad and then checks that flag.
 */
package jp.talveren.networksdk;

import android.app.Activity;

import unnamed.CrashReporter;
import unnamed.Logger3;

public class SignalHandler {
    private static final String logTag = SignalHandler.class.getSimpleName();
    private static boolean loaded = false;

    private static boolean loadBreakpad() {
        if (!loaded) {
            // we might not have a Breakpad lib bundled with the jar
            try {
                System.loadLibrary("gnustl_shared");
                System.loadLibrary("google_breakpad");
                // Set only after both loads succeed, so a failure leaves it false and a later call
                // tries loading again.
                loaded = true;
            } catch (UnsatisfiedLinkError e) {
                Logger3.log(logTag, "UnsatisfiedLinkError when loading Google Breakpad");
                e.printStackTrace();
            }
        }
        return loaded;
    }

    public static void init(Activity activity, String path, String version) {
        loadBreakpad();
        if (loaded) {
            // setup is native, so it can run only after the libraries are loaded; otherwise it
            // would throw UnsatisfiedLinkError.
            setup(path);
            CrashReporter.init(activity, version);
        }
    }

    private static native void setup(String path);
}
