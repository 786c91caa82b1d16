/*
 * Watches for a wait that lasts too long. start records the server time and the caller's stack
 * trace, then schedules a check each second on the main looper. After 20 seconds a DETECT_LOCKOUT
 * event with the tag and trace is logged, and stop cancels any pending check. start must run
 * before the first check so that startTime and stackTrace are set.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import jp.talveren.uilib.utils.WaitDialogTimer;

public final class LockoutDetectTimer implements WaitDialogTimer {

    final Handler handler = new Handler(Looper.getMainLooper());
    long startTime;
    String stackTrace;
    Runnable lockoutCheck;

    public LockoutDetectTimer(final String tag) {
        // Reports a lockout once the wait has lasted 20 seconds, otherwise checks again every second
        lockoutCheck = new Runnable() {
            @Override
            public void run() {
                long currTime = Game.getStore().getServerTime();

                if (currTime - startTime >= 20000) {
                    String errData = DetectLogger.formatDetectDetails(tag, stackTrace);
                    Logger3.logEvent("DETECT_LOCKOUT", "tag", errData);
                    // Polling ends after the report, so each start logs the event at most once.
                    handler.removeCallbacks(lockoutCheck);
                } else {
                    handler.postDelayed(lockoutCheck, 1000);
                }
            }
        };
    }

    @Override
    public void start() {
        startTime = Game.getStore().getServerTime();
        // A new Throwable captures the stack of the code that started the wait, and that trace
        // goes into the lockout report.
        stackTrace = Log.getStackTraceString(new Throwable());
        handler.postDelayed(lockoutCheck, 1000);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(lockoutCheck);
    }
}
