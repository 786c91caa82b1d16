// Stand-in for the Moat SDK's tracking script listener (com.moat.analytics.mobile.tjy.m, obfuscated name).
package com.moat.analytics.mobile.tjy;

public interface m {
    /** The arguments the tracking script is started with. */
    String a();
}
