// Stand-in for the Moat SDK's settings (com.moat.analytics.mobile.tjy.ap, obfuscated name). No Moat server is reached
// from this host to turn tracking on, so tracking stays off and there is no debug logging.
package com.moat.analytics.mobile.tjy;

import unnamed.TrackingLevel;

public class ap {
    TrackingLevel level = TrackingLevel.OFF;
    boolean debug;
    long injectionPeriodMillis = 200L;

    /** The tracking level. */
    public TrackingLevel a() {
        return level;
    }

    /** Whether debug logging is on. */
    public boolean b() {
        return debug;
    }

    /** The time between tries to put the tracking script into a web view. */
    public long c() {
        return injectionPeriodMillis;
    }
}
