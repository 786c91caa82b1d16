package jp.talveren.rpgplus.game.services.time;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import unnamed.Game;
import unnamed.NotificationScheduler;
import unnamed.PrefKeys;

/**
 * BroadcastReceiver that stops notifications when the time is changed.
 */
public final class TimeChangedReceiver extends BroadcastReceiver {

    public static final String STOP_NOTIFICATION = "TimeChangedReceiver.STOP_NOTIFICATION";

    /**
     * Runs on every time-change broadcast; does nothing until the game has initialized.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only act while the game is initialized.
        if (Game.isInitialized()) {
            // Disable notifications once the time has changed.
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    PrefKeys.SHARED_PREFS_FILE,
                    PrefKeys.getSharedPrefsMode()).edit();
            // Stored as a persistent flag under STOP_NOTIFICATION; this receiver only ever sets it
            // to true.
            editor.putBoolean(STOP_NOTIFICATION, true);
            // Committed synchronously so the flag is stored before the notifications are
            // cancelled.
            editor.commit();

            // Then cancel all the current notifications.
            NotificationScheduler.cancelAllNotifications(context);
        }
    }
}
