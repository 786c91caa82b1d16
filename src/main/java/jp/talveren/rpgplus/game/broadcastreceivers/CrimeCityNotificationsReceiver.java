/*
 * Handles three kinds of broadcasts: push registration replies, incoming pushes and local game
 * alarms. Registration results go into the shared prefs file. A push sent after the last game
 * start is packed into a Bundle and scheduled through NotificationScheduler as a
 * SERVER_PUSH_NOTIFICATION alarm, which comes back into this same receiver later. Local alarm
 * actions choose a title and a message array from resources, pick one message, fill its
 * placeholder, and after one second call showNotification unless a stop flag is set in prefs.
 * showNotification posts a system notification that opens the map screen.
 */
package jp.talveren.rpgplus.game.broadcastreceivers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

import unnamed.Game;
import unnamed.NotificationScheduler;
import unnamed.NumberParser;
import unnamed.PrefKeys;

public class CrimeCityNotificationsReceiver extends BroadcastReceiver {

    private static final String TAG = CrimeCityNotificationsReceiver.class.getSimpleName();

    /**
     * Replaced on every onReceive. The no-argument Handler uses the looper of the thread running
     * onReceive, so the delayed runnable runs on that thread.
     */
    private Handler handler;

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Only the registration and receive actions are matched by name here; every other action,
        // including the alarms this class schedules, falls into the local branch.
        String action = intent.getAction();
        handler = new Handler();

        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) { // handle registration responses
            SharedPreferences globalStorage = context.getSharedPreferences(PrefKeys.SHARED_PREFS_FILE, PrefKeys.getSharedPrefsMode());
            SharedPreferences.Editor prefsEditor = globalStorage.edit();
            final String error, registrationId;
            error = intent.getStringExtra("error");
            // An error extra clears the stored registration id, whatever registration_id holds.
            if (error != null) { // handle error
                prefsEditor.putString("googleGcmId", null);
            } else { // handle success
                registrationId = intent.getStringExtra("registration_id");
                prefsEditor.putString("googleGcmId", registrationId);
                prefsEditor.putLong("googleGcmIdRefresh", Game.getStore().getCurrentTime() + -1702967296L);
                final long lastGameStart = globalStorage.getLong("notificationsLastGameStart", -1);
                if (lastGameStart < Game.getStore().getCurrentTime()) {
                    ArrayList<String> ids = new ArrayList<String>();
                    ids.add(registrationId);
                }
            }
            // Both the error and success paths reach this synchronous write, so the prefs are
            // updated before onReceive returns.
            prefsEditor.commit();
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) // handle notification receipt
        {
            long timeSent;
            try {
                // A missing timeSent extra makes parseLong throw NumberFormatException, so such a
                // push is dropped like a malformed one.
                timeSent = Long.parseLong(intent.getStringExtra("timeSent"));
            } catch (NumberFormatException e) {
                String.format("Invalid time sent: %s", intent.getStringExtra("timeSent"));
                return;
            }
            SharedPreferences globalStorage = context.getSharedPreferences(PrefKeys.SHARED_PREFS_FILE, PrefKeys.getSharedPrefsMode());
            // With no stored game start, the default is the current time, so only pushes stamped
            // later than now pass. Example: stored start 5000, timeSent 4000 is skipped; timeSent
            // 6000 is kept.
            if (timeSent > globalStorage.getLong("notificationsLastGameStart", Game.getStore().getCurrentTime())) {
                final String title, content;
                title = intent.getStringExtra("title");
                content = intent.getStringExtra("content");
                // pushes without a title or content are not shown
                if (title != null && content != null) {
                    // 1000 is passed as the default id.
                    int id = NumberParser.parseIntOrDefault(intent.getStringExtra("id"), 1000);
                    // Moves ids 0 to 99 up to 100 to 199, clear of the fixed ids 1 to 5 that local
                    // alarms use. Example: 7 becomes 107.
                    if (id < 100) {
                        id += 100;
                    }
                    // These keys must match what the SERVER_PUSH_NOTIFICATION branch below reads
                    // back: id, title, content and time_sent.
                    Bundle params = new Bundle();
                    params.putInt("id", id);
                    params.putString("title", title);
                    params.putString("content", content);
                    params.putLong("time_sent", timeSent);
                    // The alarm time comes from snapToWakeHour applied to the current time.
                    NotificationScheduler.scheduleNotification(context, "jp.talveren.rpgplus.intents.SERVER_PUSH_NOTIFICATION", NotificationScheduler.snapToWakeHour(Game.getStore().getCurrentTime()), params);
                }
            } else {
                String.format("Not showing old notification: %s", intent.getStringExtra("title"));
            }
        } else // handle local notification intents
        {
            final Resources res = context.getResources();
            final SharedPreferences globalStorage = context.getSharedPreferences(PrefKeys.SHARED_PREFS_FILE, PrefKeys.getSharedPrefsMode());
            CharSequence title = null;
            String[] messages = null;
            String replaceText = null;
            // messageIndex becomes both the notification id and the PendingIntent request code.
            // Alarms of one kind share an id, so a newer one replaces the older one on screen.
            int messageIndex = 0;
            if ("jp.talveren.rpgplus.intents.PLAYER_BUILDING_COLLECT".equals(action)) {
                title = res.getString(R.string.notifications_building_collect_title);
                messages = res.getStringArray(R.array.notifications_building_collect);
                messageIndex = 1;
                // Fills the %s placeholder in the chosen message; the fallback is used when no
                // name was saved.
                replaceText = globalStorage.getString("notificationsBuildingNameKey", "building");
            } else if ("jp.talveren.rpgplus.intents.PLAYER_ENERGY_FULL".equals(action) || "jp.talveren.rpgplus.intents.PLAYER_STAMINA_FULL".equals(action)) {
                // if both energy and stamina are full then show a single
                // notification covering both
                int[] resources = {
                        0, 0
                };

                // Each value is the time the stat becomes full. A missing value defaults to 0,
                // which counts as already full.
                final long staminaTime = globalStorage.getLong("notificationsStaminaTime", 0);
                final long energyTime = globalStorage.getLong("notificationsEnergyTime", 0);
                final long currentTime = Game.getStore().getCurrentTime();

                // a stamina/energy time in the past means it is full
                if ((staminaTime < currentTime) && (energyTime < currentTime)) {
                    // only show one notification with both stamina and energy strings.
                    resources[0] = R.string.notifications_stamina_and_energy_full_title;
                    resources[1] = R.array.notifications_stamina_and_energy_full;
                } else if (staminaTime < currentTime) {
                    // only show stamina string
                    resources[0] = R.string.notifications_stamina_full_title;
                    resources[1] = R.array.notifications_stamina_full;
                } else if (energyTime < currentTime) {
                    // only show energy string
                    resources[0] = R.string.notifications_energy_full_title;
                    resources[1] = R.array.notifications_energy_full;
                } else {
                    // Neither stat is full, for example after the player spent points since the
                    // alarm was set, so nothing is shown.
                    resources = null;
                }

                if (resources == null) {
                    return;
                }

                title = res.getString(resources[0]);
                messages = res.getStringArray(resources[1]);
                // Energy and stamina share id 2, so one notification covers whichever of them
                // fired last.
                messageIndex = 2;
            } else if ("jp.talveren.rpgplus.intents.PLAYER_CHECK_ALIVE_1".equals(action)) {
                title = res.getString(R.string.notifications_check_alive_one_title);
                messages = res.getStringArray(R.array.notifications_check_alive_one);
                messageIndex = 3;
            } else if ("jp.talveren.rpgplus.intents.PLAYER_CHECK_ALIVE_2".equals(action)) {
                title = res.getString(R.string.notifications_check_alive_two_title);
                messages = res.getStringArray(R.array.notifications_check_alive_two);
                messageIndex = 3;
                final String playerName = globalStorage.getString("notificationsPlayerNameKey", null);
                if (playerName == null) {
                    replaceText = "your hood";
                } else {
                    replaceText = String.format("%s's Hood", playerName);
                }
            } else if ("jp.talveren.rpgplus.intents.SERVER_PUSH_NOTIFICATION".equals(action)) {
                final Bundle alarmIntentExtras = intent.getExtras();
                // Staleness is checked again when the alarm fires, because the game may have
                // started since the push was scheduled. A missing time_sent reads as 0.
                if (alarmIntentExtras.getLong("time_sent") < globalStorage.getLong("notificationsLastGameStart", Game.getStore().getCurrentTime())) {
                    String.format("Not showing old notification: %s", intent.getStringExtra("title"));
                    return;
                }
                // A push has exactly one message, and its own id becomes the notification id.
                messages = new String[1];
                messageIndex = alarmIntentExtras.getInt("id");
                title = alarmIntentExtras.getString("title");
                messages[0] = alarmIntentExtras.getString("content");
            } else if ("jp.talveren.rpgplus.intent.TIERED_PACK_24_HOURS_LEFT".equals(action)) {
                title = res.getString(R.string.sp_expires_soon);
                messages = res.getStringArray(R.array.sp_notification);
                messageIndex = 4;
            } else if ("jp.talveren.rpgplus.intent.TARGETED_SALE_1_HOUR_LEFT".equals(action)) {
                title = res.getString(R.string.item_sale_expires_soon);
                messages = res.getStringArray(R.array.item_sale_notification);
                messageIndex = 5;
            } else {
                // ignore unknown actions
                return;
            }

            if (messages == null) {
                // No messages ... Should have a message at least.
                return;
            }
            // An empty resource array shows nothing.
            if (messages.length > 0) {
                String replaced;
                if (messages.length > 1) {
                    final Random numGen = new Random();
                    // Picks one message uniformly at random from the array.
                    replaced = messages[numGen.nextInt(messages.length)];
                } else {
                    replaced = messages[0];
                }
                // Push content never has replaceText, so any % in server text is never handed to
                // String.format.
                if ((replaceText != null) && replaced.contains("%s")) {
                    replaced = String.format(replaced, replaceText);
                }

                // Final copies, so the anonymous Runnable can capture them.
                final int finalMessageIndex = messageIndex;
                final CharSequence finalTitle = title;
                final CharSequence finalReplaced = replaced;
                // The stop flag is read when the runnable runs, not now, so a flag set within the
                // one-second delay still suppresses the notification.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // don't show the notification if we're supposed to stop
                        final SharedPreferences globalStorage = context.getSharedPreferences(PrefKeys.SHARED_PREFS_FILE, PrefKeys.getSharedPrefsMode());
                        if (globalStorage.getBoolean("TimeChangedReceiver.STOP_NOTIFICATION", false)) {
                            return;
                        }

                        CrimeCityNotificationsReceiver.showNotification(context, finalMessageIndex, finalTitle, finalReplaced);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Applies the user's showNotifications preference, which defaults to on, then builds a
     * notification that opens MapViewActivity and posts it under a fixed tag plus the given id.
     */
    @SuppressLint("NewApi")
    protected static void showNotification(Context context, int id, CharSequence title, CharSequence text) {
        // check if the user has disabled notifications
        if (!Game.getPrefsService().getBoolean("showNotifications", true)) {
            return;
        }
        // The shown timestamp is the moment of posting, not when the alarm was scheduled or the
        // push was sent.
        long when = (new Date()).getTime();

        Intent notificationIntent = new Intent(context, MapViewActivity.class);
        notificationIntent.putExtra("jp.talveren.rpgplus.extras.type", 26);
        // SOURCE records which notification id launched the map screen.
        notificationIntent.putExtra("SOURCE", "notification:" + id);
        // Using id as the request code keeps a separate PendingIntent per id. Intents that differ
        // only in extras would otherwise match and share one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, 0);

        Notification notification;
        // BigTextStyle needs API 16, so it lets long text expand; older versions get the plain
        // single-line notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.icon_notification);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setContentIntent(contentIntent);
            builder.setWhen(when);
            builder.setAutoCancel(true);
            // ARGB blue light, on for 250 ms and off for 2000 ms.
            builder.setLights(0xFF1E77EE, 250, 2000);
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(builder);
            bigTextStyle.bigText(text);
            notification = bigTextStyle.build();
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.icon_notification);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setContentIntent(contentIntent);
            builder.setWhen(when);
            builder.setAutoCancel(true);
            builder.setLights(0xFF1E77EE, 250, 2000);
            notification = builder.getNotification();
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same tag and id replaces the visible notification instead of
        // adding one.
        manager.notify("jp.talveren.rpgplus.NOTIFICATION", id, notification);
    }
}
