// Stand-in for the Tapjoy SDK's TapjoyLog: writes to android.util.Log.
package com.tapjoy;

import android.util.Log;

public final class TapjoyLog {
    private TapjoyLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
