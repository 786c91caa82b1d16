package jp.talveren.rpgplus.game.activities.map;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

import unnamed.Game;
import unnamed.GameSessionManager;
import unnamed.NotificationScheduler;
import unnamed.PrefKeys;

/**
 * Stops notifications when the device time changes, and ends the game session if the clock or time zone
 * was moved by more than a minute.
 */
public final class TimeChangedReceiver extends BroadcastReceiver {

    public static final String STOP_NOTIFICATION = "TimeChangedReceiver.STOP_NOTIFICATION";

    /**
     * Wall-clock time minus time since boot. This stays constant unless the clock is set, and
     * moves by exactly the amount the clock is moved.
     */
    private final long bootTimeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    private final WeakReference<Activity> activityRef;

    TimeChangedReceiver(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Nothing happens until the game is initialized.
        if (Game.isInitialized()) {
            SharedPreferences timeTampered = context.getSharedPreferences(PrefKeys.SHARED_PREFS_FILE, PrefKeys.getSharedPrefsMode());
            SharedPreferences.Editor timeTamperedEditor = timeTampered.edit();

            // Flag that notifications should stop.
            timeTamperedEditor.putBoolean(STOP_NOTIFICATION, true);
            // commit() writes the stop flag synchronously, before notifications are cancelled.
            timeTamperedEditor.commit();

            NotificationScheduler.cancelAllNotifications(context);

            String action = intent.getAction();

            if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                // Example: setting the clock ahead 5 minutes gives about 300000 here and ends the
                // session, while a 30 second change does not. currentTimeMillis is UTC-based, so a
                // time-zone change alone leaves this near 0.
                long expectedTime = System.currentTimeMillis() - SystemClock.elapsedRealtime() - bootTimeOffset;

                // Only if the time has been modified by more than 60 seconds, log out the user.
                if (Math.abs(expectedTime) > 60000) {

                    GameSessionManager.getInstance().endSession();
                    if(activityRef.get() != null){
                        activityRef.get().finish();
                    }
                }
            }
        }
    }
}
