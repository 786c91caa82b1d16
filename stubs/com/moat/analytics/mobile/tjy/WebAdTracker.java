// Stand-in for the Moat ad measurement SDK's web ad tracker (com.moat.analytics.mobile.tjy.WebAdTracker).
package com.moat.analytics.mobile.tjy;

public interface WebAdTracker {
    /** Starts tracking the ad; false when it cannot. */
    boolean track();
}
