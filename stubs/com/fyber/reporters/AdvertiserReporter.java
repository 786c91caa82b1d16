// Stand-in for the Fyber SDK's advertiser reporter (com.fyber.reporters.AdvertiserReporter): what an advertiser's
// install report for an impression is made of, with the stored preferences it reads its answer from. No Fyber server
// is reached from this host, so no report is ever sent.
package com.fyber.reporters;

import unnamed.PreferencesHolder;

public abstract class AdvertiserReporter {
    protected final String impressionId;
    /** The stored preferences of the ad SDK. */
    public PreferencesHolder a;

    public AdvertiserReporter(String impressionId) {
        this.impressionId = impressionId;
    }

    /** The stored answer of the server, "0" while there is none. */
    protected abstract String a();

    /** The path the report goes to. */
    protected abstract String c();

    /** The name it logs under. */
    protected abstract String d();

    /** What runs once the report is taken. */
    protected abstract com.fyber.reporters.a.d e();
}
