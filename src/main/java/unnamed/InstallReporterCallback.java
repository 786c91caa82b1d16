/*
 * Callback for InstallReporter whose success hook records nothing; it returns the same
 * "InstallReporter" name the reporter uses.
 */
package unnamed;

final class InstallReporterCallback extends com.fyber.reporters.a.d {

    final InstallReporter reporter;

    InstallReporterCallback(InstallReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void a() {
        // Nothing to record
    }

    @Override
    protected final String b() {
        return "InstallReporter";
    }
}
