// Stand-in for the Fyber SDK's report callback (com.fyber.reporters.a.d, obfuscated name): what a reporter does once
// the server has taken its report.
package com.fyber.reporters.a;

public abstract class d {
    /** Runs once the report is taken. */
    public abstract void a();

    /** The name it logs under. */
    protected abstract String b();
}
