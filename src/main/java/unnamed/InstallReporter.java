/*
 * Install reporter that flags each outgoing request as an install report, files it under the
 * "installs" type, and reads its report settings from the SdkState singleton.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.fyber.reporters.Reporter;

public final class InstallReporter extends Reporter {

    public InstallReporter(@NonNull String impressionId) {
        super(impressionId);
    }

    @Override
    protected final ReportRequest a(ReportRequest request) {
        request.installReport = true;
        return request;
    }

    @Override
    protected final String c() {
        return "installs";
    }

    @Override
    protected final String d() {
        return "InstallReporter";
    }

    @Override
    protected final com.fyber.reporters.a.d e() {
        // Its callback stores nothing, unlike the advertiser variant, which records an answer in
        // preferences.
        return new InstallReporterCallback(this);
    }

    @Override
    protected final ReportConfig b() {
        return SdkState.getInstance().reportConfig;
    }
}
