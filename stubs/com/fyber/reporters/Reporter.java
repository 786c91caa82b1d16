// Stand-in for the Fyber SDK's reporter (com.fyber.reporters.Reporter): what an event report for an impression is
// made of. No Fyber server is reached from this host, so no report is ever sent.
package com.fyber.reporters;

import unnamed.ReportConfig;
import unnamed.ReportRequest;

public abstract class Reporter {
    protected final String impressionId;

    public Reporter(String impressionId) {
        this.impressionId = impressionId;
    }

    /** Adds this report's own values to the request. */
    protected ReportRequest a(ReportRequest request) {
        return request;
    }

    /** Where reports are configured. */
    protected abstract ReportConfig b();

    /** The path the report goes to. */
    protected abstract String c();

    /** The name it logs under. */
    protected abstract String d();

    /** What runs once the report is taken. */
    protected abstract com.fyber.reporters.a.d e();
}
