/*
 * Sets up crash reporting at startup: it turns off system-log collection in the reporter's private
 * preferences, initialises the reporter on the application, and installs two senders. One sender
 * tags each report with the device class, and the other is keyed by an id from the data manager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import jp.talveren.rpgplus.RPGPlusApplication;

import org.acra.ACRA;

/**
 * Configure the crash reporting service
 *
 */
public class CrashReporterConfig {
    public static final String TAG = CrashReporterConfig.class.getSimpleName();

    public boolean mIsLowEndDevice = false;
    public boolean mReport = false;

    public static CrashReporterConfig sInstance = null;

    /**
     * Created on the first call and reused afterwards; initCrashReporter works without this
     * instance.
     */
    public static CrashReporterConfig getInstance() {
        if (sInstance == null) {
            sInstance = new CrashReporterConfig();
        }
        return sInstance;
    }

    public static void initCrashReporter(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("acra_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("acra.syslog.enable", false);
        // The flag is committed synchronously, so it is stored before ACRA.init runs.
        editor.commit();

        ACRA.init(activity.getApplication());

        boolean isLowEndDevice;
        isLowEndDevice = RPGPlusApplication.isLowEndDevice();

        // The device class is appended to the stack trace line
        String stackTraceAugment =
                (isLowEndDevice ?
                        ":isLowEndDevice=true"
                        : ":isLowEndDevice=false");

        GameServerLogConfig gslConfig = new GameServerLogConfig();

        // setReportSender replaces the reporter's senders, and addReportSender then appends a
        // second one, so each report goes to both.
        ACRA.getErrorReporter().setReportSender(
                new ReportSenderWithConfig(
                        gslConfig,
                        stackTraceAugment));

        ACRA.getErrorReporter().addReportSender(
                new ReportSenderWithTarget(RPGPlusApplication.getDataManager().hockeyAppId));

    }
}
