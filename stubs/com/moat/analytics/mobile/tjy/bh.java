// Stand-in for the Moat SDK's tracking session (com.moat.analytics.mobile.tjy.bh, obfuscated name).
package com.moat.analytics.mobile.tjy;

public interface bh {
    /** Starts tracking; false when it cannot. */
    boolean c();
}
