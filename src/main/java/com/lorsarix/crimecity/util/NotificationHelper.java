/*
 * Schedules and cancels local reminder alarms for the game. Each alarm is a broadcast to
 * CrimeCityNotificationsReceiver identified only by its intent action, so setting an action again
 * replaces its earlier alarm, and removeAlarms cancels all five by action. updateAll works out
 * when the next money building can be collected, when energy and stamina will be full, and two
 * check-alive times. It moves each time out of night hours with adjustTimePolitely and writes
 * related values to shared preferences before setting the alarm. Game state is read from the
 * CCGameInformation singleton.
 */
package com.lorsarix.crimecity.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.broadcastreceivers.CrimeCityNotificationsReceiver;
import com.lorsarix.crimecity.config.SharedPrefsConfig;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodel.CCSharedGameProperty;
import com.lorsarix.crimecity.datamodelnew.Building;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NotificationHelper {

    /**
     * Delays in seconds, multiplied by 1000 when used: 172800 s is 48 hours and 432000 s is 120
     * hours after the current time.
     */
    private static final long FIRST_CHECK_ALIVE = 172800;
    private static final long SECOND_CHECK_ALIVE = 432000;
    private static final long SEC_PER_HOUR = 3600;
    /**
     * Four hours in milliseconds (14,400,000), added to the stored game time while the game is
     * running.
     */
    private static final long ALLOW_GAME_TIME = 4 * 60 * 60 * 1000;
    private static final String C2DM_TAG = "C2DM";

    private NotificationHelper() {
    }

    public static void updateAll(final Context context) {
        updateBuildings(context);
        updateEnergyAndStamina(context);
        updateCheckAlives(context);
    }

    public static void removeAlarms(final Context context) {
        removeNotificationAlarm(context, "com.lorsarix.crimecity.intents.PLAYER_BUILDING_COLLECT");
        removeNotificationAlarm(context, "com.lorsarix.crimecity.intents.PLAYER_ENERGY_FULL");
        removeNotificationAlarm(context, "com.lorsarix.crimecity.intents.PLAYER_STAMINA_FULL");
        removeNotificationAlarm(context, "com.lorsarix.crimecity.intents.PLAYER_CHECK_ALIVE_1");
        removeNotificationAlarm(context, "com.lorsarix.crimecity.intents.PLAYER_CHECK_ALIVE_2");
    }

    /**
     * Candidates are buildings that produce money and are not harvestable, constructing or
     * upgrading; they are sorted by soonest completion. With fewer than 7 money buildings in total
     * the soonest candidate is chosen. Otherwise the third soonest is chosen, or the last
     * candidate if there are fewer than three. With no buildings or no candidates the method
     * returns and leaves the existing alarm in place.
     */
    public static void updateBuildings(final Context context) {

        List<CCPlayerBuilding> playerBuildings = CCGameInformation.getInstance().mPlayerBuildings;

        if (playerBuildings == null || playerBuildings.isEmpty()) {
            return;
        }

        int moneyBuildingsCount = 0;

        ArrayList<CCPlayerBuilding> moneyBuildings = new ArrayList<CCPlayerBuilding>(playerBuildings
                .size());

        for (CCPlayerBuilding playerBuilding : playerBuildings) {
            if (playerBuilding.isMoneyProducing()) {
                moneyBuildingsCount++;

                if (!playerBuilding.isHarvestable() && !playerBuilding.isConstructing()
                        && !playerBuilding.isUpgrading()) {
                    moneyBuildings.add(playerBuilding);
                }
            }
        }

        if (!moneyBuildings.isEmpty()) {
            // sort by shortest time to complete
            int moneyBuildingsSize = moneyBuildings.size();
            if (moneyBuildingsSize > 1) {
                Collections.sort(moneyBuildings, new Comparator<CCPlayerBuilding>() {

                    @Override
                    public int compare(final CCPlayerBuilding lhs, final CCPlayerBuilding rhs) {
                        final long l = lhs.timeUntilCompletion();
                        final long r = rhs.timeUntilCompletion();
                        // Compares explicitly, because subtracting the longs could overflow when
                        // narrowed to int.
                        return l == r ? 0 : (l < r ? -1 : 1);
                    }
                });
            }

            CCPlayerBuilding notifyBuilding;

            if (moneyBuildingsCount < 7) {
                notifyBuilding = moneyBuildings.get(0);
            } else {
                // choose third buiding at least
                int index = Math.min(moneyBuildingsSize - 1, 2);
                notifyBuilding = moneyBuildings.get(index);
            }

            final long localTime = new Date().getTime();
            // timeUntilCompletion is in seconds, so it is scaled to milliseconds before being
            // added to the local clock.
            final long buildingTime = adjustTimePolitely(localTime
                    + notifyBuilding.timeUntilCompletion() * 1000L);

            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.lorsarix.crimecity.sharedprefs", SharedPrefsConfig.getSharedPrefsMode());

            SharedPreferences.Editor editor = sharedPreferences.edit();

            Building building = notifyBuilding.getBuilding();

            // The name is stored only when the building resolves, but the time is always written,
            // and commit finishes the write before the alarm is set.
            if (building != null) {
                editor.putString("notificationsBuildingNameKey", building.mName);
            }
            editor.putLong("notificationsBuildingTime", buildingTime);
            editor.commit();

            setNotificationAlarm(context,
                    "com.lorsarix.crimecity.intents.PLAYER_BUILDING_COLLECT",
                    buildingTime);
        }
    }

    /**
     * Schedules only when both energy and stamina are under half; otherwise it returns and leaves
     * existing alarms unchanged. Time to full is the missing amount divided by the regeneration
     * amount, times the tick duration: max 100, current 40, regeneration 5 and a 60000 ms tick
     * give 12 ticks, or 720000 ms. Preferences store that duration added to game time, while the
     * alarm uses local time adjusted for night hours.
     */
    public static void updateEnergyAndStamina(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.lorsarix.crimecity.sharedprefs", SharedPrefsConfig.getSharedPrefsMode());

        SharedPreferences.Editor editor = sharedPreferences.edit();

        long localTime = new Date().getTime();

        long gameTime = Game.time().inMillis();

        CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;

        CCSharedGameProperty sharedGameProperty = CCGameInformation.getInstance().mSharedGameProperties;

        // A maximum of 0 gives NaN or Infinity, which fails the comparison below, so nothing is
        // scheduled.
        final float energyRate = (float) activePlayer.getEnergy() / activePlayer.getMaxEnergy();
        final float staminaRate = (float) activePlayer.getStamina() / activePlayer.getMaxStamina();

        if (energyRate < 0.5f && staminaRate < 0.5f) {

            // Energy full time in ms
            final long energyTime = (long) ((activePlayer.getMaxEnergy() - activePlayer
                    .getEnergy()) / sharedGameProperty.mEnergyRegenerationAmount * activePlayer
                    .getEnergyTickDuration());

            // Stamina full time in ms
            final long staminaTime = (long) ((activePlayer.getMaxStamina() - activePlayer
                    .getStamina()) / sharedGameProperty.mStaminaRegenerationAmount * activePlayer
                    .getStaminaTickDuration());

            final long energyNotificationTime = adjustTimePolitely(localTime + energyTime);
            final long staminaNotificationTime = adjustTimePolitely(localTime + staminaTime);

            editor.putLong("notificationsEnergyTime", gameTime + energyTime);
            editor.putLong("notificationsStaminaTime", gameTime + staminaTime);
            editor.commit();

            setNotificationAlarm(context,
                    "com.lorsarix.crimecity.intents.PLAYER_ENERGY_FULL",
                    energyNotificationTime);

            setNotificationAlarm(context,
                    "com.lorsarix.crimecity.intents.PLAYER_STAMINA_FULL",
                    staminaNotificationTime);
        }
    }

    /**
     * Sets reminders 48 and 120 hours from now. Because each call replaces the earlier alarms,
     * every call moves them later.
     */
    public static void updateCheckAlives(final Context context) {
        final long localTime = new Date().getTime();

        final long timeOfFirstCheckAlive = adjustTimePolitely(localTime
                + (FIRST_CHECK_ALIVE * 1000));
        final long timeOfSecondCheckAlive = adjustTimePolitely(localTime
                + (SECOND_CHECK_ALIVE * 1000));

        setNotificationAlarm(context,
                "com.lorsarix.crimecity.intents.PLAYER_CHECK_ALIVE_1",
                timeOfFirstCheckAlive);

        setNotificationAlarm(context,
                "com.lorsarix.crimecity.intents.PLAYER_CHECK_ALIVE_2",
                timeOfSecondCheckAlive);
    }

    /**
     * Times from 22:00 up to 07:00 move to the next 07:00 in the default time zone, and other
     * times pass through unchanged. Adding 3 hours first carries late-evening times into the next
     * day: 23:30 becomes 02:30, then 07:00 that morning. 05:10 goes straight to 07:00 the same
     * day. Seconds and milliseconds are kept, so 05:10:42 becomes 07:00:42.
     */
    public static long adjustTimePolitely(final long timeInMillis) {
        long adjustedTime = timeInMillis;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(adjustedTime);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        int morningHour = 7;
        int eveningHour = 22;

        if (currentHour < morningHour || currentHour >= eveningHour) {
            if (currentHour >= eveningHour) {
                calendar.add(Calendar.HOUR_OF_DAY, 3);
            }

            calendar.set(Calendar.HOUR_OF_DAY, morningHour);
            calendar.set(Calendar.MINUTE, 0);
            adjustedTime = calendar.getTimeInMillis();
        }

        return adjustedTime;
    }

    public static void setNotificationAlarm(final Context context,
            final String notificationAlarmIntent, final long alarmTime) {
        setNotificationAlarm(context, notificationAlarmIntent, alarmTime, null);
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses the pending intent for the same receiver and
     * action and replaces its extras. AlarmManager.set on that pending intent replaces any alarm
     * already set for it. RTC_WAKEUP uses wall-clock time and wakes the device.
     */
    public static void setNotificationAlarm(final Context context,
            final String notificationAlarmIntent, final long alarmTime,
            final Bundle extras) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, CrimeCityNotificationsReceiver.class);
        alarmIntent.setAction(notificationAlarmIntent);

        if (extras != null) {
            alarmIntent.putExtras(extras);
        }

        PendingIntent pendintIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mgr.set(AlarmManager.RTC_WAKEUP, alarmTime, pendintIntent);
    }

    /**
     * Requests C2DM registration only when no id is stored under googleC2DMId. The app extra
     * identifies this package, and the sender comes from a string resource.
     */
    public static void register(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.lorsarix.crimecity.sharedprefs", SharedPrefsConfig.getSharedPrefsMode());
        String id = sharedPreferences.getString("googleC2DMId",
                null);

        if (id == null) {
            Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
            registrationIntent.putExtra("app",
                    PendingIntent.getBroadcast(context, 0,
                            new Intent().setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE));

            String googleRegistrationMail = context
                    .getString(R.string.google_c2dm_registration_email);
            registrationIntent.putExtra("sender", googleRegistrationMail);
            context.startService(registrationIntent);
        }
    }

    /**
     * Stores game time plus four hours while the game runs, and the current game time otherwise.
     */
    public static void updateLastGameRun(final Context context, boolean gameRunning) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.lorsarix.crimecity.sharedprefs", SharedPrefsConfig.getSharedPrefsMode());

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("notificationsLastGameStart",
                gameRunning ? Game.time().inMillis() + ALLOW_GAME_TIME : Game.time().inMillis());
        editor.commit();
    }

    /**
     * Rebuilds the same receiver, action and request code as setNotificationAlarm, so the pending
     * intent matches and cancel removes its alarm.
     */
    private static void removeNotificationAlarm(final Context context,
            final String notificationAlarmIntent) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, CrimeCityNotificationsReceiver.class);
        alarmIntent.setAction(notificationAlarmIntent);

        PendingIntent pendintIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mgr.cancel(pendintIntent);
    }
}
