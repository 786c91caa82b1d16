/*
 * Success callback for AdvertiserInstallReporter: it stores "1" in the reporter's shared
 * preferences under the same key the reporter reads back, where a missing value reads as "0".
 */
package unnamed;

final class AdvertiserInstallCallback extends com.fyber.reporters.a.d {

    final AdvertiserInstallReporter reporter;

    AdvertiserInstallCallback(AdvertiserInstallReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void a() {
        reporter.a.preferences.edit().putString("AdvertiserAnswerReceived" + null, "1").apply();
    }

    @Override
    protected final String b() {
        return "InstallReporter";
    }
}
