package unnamed;

import android.util.Log;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;

/**
 * The crash report sender for the crash service app id the server settings name (the hockey app
 * id). That outside service is not reachable from this program's hosts, so the report's stack trace
 * goes to the log under the app id.
 */
public final class ReportSenderWithTarget implements ReportSender {
    private final String appId;

    public ReportSenderWithTarget(String appId) {
        this.appId = appId;
    }

    @Override
    public void send(CrashReportData report) {
        Log.e(ReportSenderWithTarget.class.getSimpleName(), "Crash for " + appId + ":\n" + report.getProperty(ReportField.STACK_TRACE));
    }
}
