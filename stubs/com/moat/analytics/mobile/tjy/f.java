// Stand-in for the Moat SDK's tracker owner (com.moat.analytics.mobile.tjy.f, obfuscated name): holds the web view
// script tracker until it is shut down, and logs when debug logging is on.
package com.moat.analytics.mobile.tjy;

import android.util.Log;

public class f {
    final ap settings;
    l tracker;

    public f(ap settings, l tracker) {
        this.settings = settings;
        this.tracker = tracker;
    }

    public void a(String message) {
        if (settings.b()) {
            Log.d("MoatTracker", message);
        }
    }

    /** The script tracker. */
    public static l a(f owner) {
        return owner.tracker;
    }

    /** Sets the script tracker. */
    public static void a(f owner, l tracker) {
        owner.tracker = tracker;
    }
}
