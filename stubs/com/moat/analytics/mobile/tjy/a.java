// Stand-in for the Moat SDK's activity tracker (com.moat.analytics.mobile.tjy.a, obfuscated name).
package com.moat.analytics.mobile.tjy;

import android.app.Activity;

public interface a {
    /** Whether the activity has started. */
    boolean a();

    /** Starts following the activity's lifecycle. */
    void b();

    /** The activity, or null once it is gone. */
    Activity c();
}
