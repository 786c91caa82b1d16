package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Calendar;

import jp.talveren.rpgplus.game.broadcastreceivers.CrimeCityNotificationsReceiver;

/**
 * This class provides management methods for notifications.
 */
public final class NotificationScheduler {

    /**
     * Modifies the passed time to be within a reasonable time range to send notifications. We will
     * snap time to be within the hours of 7am-10pm, with the time provided. The following cases are
     * accounted for:
     * 7am-10pm
     * If we are executing between 7am and 10pm then we leave the time untouched.
     * 10pm and later
     * If we are executing between 10pm and midnight, then we move to 7am of the next day.
     * midnight to 7am
     * If we are executing between midnight and 7am, then we change time forward to 7am.
     *
     * @param time The time to possibly modify.
     * @return A timestamp (millis) within a reasonable range to send the notification.
     */
    public static long snapToWakeHour(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // between hours 10PM and 7AM
        if (hour >= 22 || hour < 7) {
            // at 10PM or later, move into the next day
            if (hour >= 22) calendar.add(Calendar.HOUR_OF_DAY, 3);
            calendar.set(Calendar.HOUR_OF_DAY, 7);
            // Seconds and milliseconds are not cleared, so the result can be slightly past 7:00.
            calendar.set(Calendar.MINUTE, 0);
            time = calendar.getTimeInMillis();
        }
        return time;
    }

    public static void cancelAllNotifications(final Context context) {
        cancelNotification(context, "jp.talveren.rpgplus.intents.PLAYER_BUILDING_COLLECT");
        cancelNotification(context, "jp.talveren.rpgplus.intents.PLAYER_ENERGY_FULL");
        cancelNotification(context, "jp.talveren.rpgplus.intents.PLAYER_STAMINA_FULL");
        cancelNotification(context, "jp.talveren.rpgplus.intents.PLAYER_CHECK_ALIVE_1");
        cancelNotification(context, "jp.talveren.rpgplus.intents.PLAYER_CHECK_ALIVE_2");
        cancelNotification(context, "jp.talveren.rpgplus.intent.TIERED_PACK_24_HOURS_LEFT");
        cancelNotification(context, "jp.talveren.rpgplus.intent.TARGETED_SALE_1_HOUR_LEFT");
    }

    public static void cancelNotification(final Context context, final String notificationAction) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CrimeCityNotificationsReceiver.class);
        intent.setAction(notificationAction);
        // Request code 0 with the same action and component matches the PendingIntent used when
        // scheduling, which is what lets cancel find it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent);
    }

    public static void scheduleNotification(Context context, String action, long when, Bundle extraInfo) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CrimeCityNotificationsReceiver.class);
        intent.setAction(action);
        if (extraInfo != null) {
            intent.putExtras(extraInfo);
        }
        // Extras do not take part in intent matching, so scheduling an action again replaces its
        // earlier alarm and FLAG_UPDATE_CURRENT refreshes the extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
    }

    public static void saveLastGameStart(final Context context, final boolean fromAlarm) {
        SharedPreferences game = context.getSharedPreferences(PrefKeys.SHARED_PREFS_FILE, PrefKeys.getSharedPrefsMode());
        SharedPreferences.Editor edit = game.edit();
        // When called from the notification alarm, store a start 4 hours ahead of now.
        long now = Game.getStore().currentTimeMillis();
        // 14400000 ms is 4 hours.
        edit.putLong("notificationsLastGameStart", fromAlarm ? now + 14400000L : now);
        edit.commit();
    }

}
