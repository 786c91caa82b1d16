package com.lorsarix.crimecity.broadcastreceivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Bundle;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.config.SharedPrefsConfig;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.util.NotificationHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class CrimeCityNotificationsReceiver extends BroadcastReceiver {

	private static final String TAG = CrimeCityNotificationsReceiver.class.getSimpleName();
        
	// STRING CONSTS
	private static final String GOOGLE_REGISTER = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String GOOGLE_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
        private static final String NOTIFICATION_TAG = "com.lorsarix.crimecity.NOTIFICATION";
        
	// PRIVATE CONSTS
	private static final int PLAYER_BUILDING_COLLECT_ID = 1;
	private static final int PLAYER_ENERGY_STAMINA_FULL_ID = 2;
        private static final int PLAYER_CHECK_ALIVE = 3;
        
	// App created notifications are reserved IDs 0-99, everything greater than that is
	// assumed to be a notification coming down from the server, with the id adjusted
	// upwards (eg, id #1 from server == notification_id #101)
	private static final int RESERVED_IDS = 100;

	/**
	 * On receive of broadcast
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

        if (GOOGLE_REGISTER.equals(action)) {

            handleRegistrationIntent(context, intent);

        } else if (GOOGLE_RECEIVE.equals(action)) {

            handleC2DMIntent(context, intent);

        } else {

            // everything that is not dispatched from Google C2DM is a local alert
            showNotificationForAlert(context, action, intent);
        }
		
	}

	/**
	 * Handles registration of this Android device with Google C2DM, storing the
	 * registration id locally and reporting it to the server.
	 * 
	 * @param context       {@link Context}
	 * @param intent        {@link Intent}
	 */
    @SuppressWarnings("unchecked")
    protected void handleRegistrationIntent(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("com.lorsarix.crimecity.sharedprefs", SharedPrefsConfig.getSharedPrefsMode());
        Editor prefsEditor = prefs.edit();
        
        // RESULTS can be success or error, on error the stored id is cleared
        String error = intent.getStringExtra("error");
        if (error != null) {

            prefsEditor.putString("googleC2DMId", null);

        } else { // it's a success

            String registration_id = intent.getStringExtra("registration_id");
            // we store the value locally...
            prefsEditor.putString("googleC2DMId", registration_id);
            
            // we only send the registration ID to the server if the last game start
            // lies in the past (or was never recorded)
            long lastGameStart = prefs.getLong("notificationsLastGameStart", -1);
            if (lastGameStart < Game.time().inMillis()) {
            
                ArrayList commandArgs = new ArrayList();
                commandArgs.add(registration_id);
                new CCCommand("update_android_push_registration_id", 
                        "profile.profile", 
                        commandArgs, 
                        false, 
                        null, 
                        new CommandProtocol() {
                            
                            @Override
                            public void onCommandSuccess(CCCommandResponse response) {
                            }
                            
                            @Override
                            public void onCommandError(CCCommandResponse response, String errorCode, String errorType) {
                            }
                        });
                
            }
        }
        
        prefsEditor.commit();
    }
    
    /**
     * Handles an intent received from Google C2DM--for now we're simply scheduling
     * everything to be passed through to the notification area.
     * 
     * @param context       {@link Context}
     * @param intent        {@link Intent}
     */
    protected void handleC2DMIntent(Context context, Intent intent) {
        
        long notificationTime;
        
        // CHECK if this notification was sent *before* or *after* the user started
        // this session of the game; only those sent afterwards are shown
        try {
            notificationTime = Long.parseLong(intent.getStringExtra("timeSent"));
        } catch (NumberFormatException e) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("com.lorsarix.crimecity.sharedprefs", SharedPrefsConfig.getSharedPrefsMode());        
        long lastGameStart = prefs.getLong("notificationsLastGameStart", Game.time().inMillis());
        
        if (notificationTime > lastGameStart) {
            
            String title, content, idStr;
            int id;

            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            
            if (title != null && content != null) {

                // CLOUD MESSAGING ID VAL
                idStr = intent.getStringExtra("id");
                try {
                    id = Integer.parseInt(idStr);
                } catch (NumberFormatException e) {
                    // no notification id sent down from server, so we'll 
                    // set to some arbitrarily high number that we haven't used yet
                    id = RESERVED_IDS * 10;
                }
                // make sure that the notification id is higher than reserved ones
                if (id < RESERVED_IDS) {
                    id += RESERVED_IDS; 
                }

                Bundle notificationParams = new Bundle();
                notificationParams.putInt("id", id);
                notificationParams.putString("title", title);
                notificationParams.putString("content", content);
                notificationParams.putLong("time_sent", notificationTime);
                
                long adjustedTime = NotificationHelper.adjustTimePolitely(Game.time().inMillis());
                NotificationHelper.setNotificationAlarm(context, "com.lorsarix.crimecity.intents.SERVER_PUSH_NOTIFICATION", adjustedTime, notificationParams);
            }
        }        
    }

    /**
     * Shows a notification for the passed in action by querying notification preferences
     * and showing a random string from among our array of notification texts.
     * @param context       {@link Context}
     * @param action        {@link String}
     * @param intent        {@link Intent}
     */
    protected void showNotificationForAlert(Context context, String action, Intent intent) {
        
        Resources res = context.getResources();
        String titleStr = null;
        String value = null;
        String[] notificationsArray = null;
        int id = 0;

        SharedPreferences prefs = context.getSharedPreferences("com.lorsarix.crimecity.sharedprefs", SharedPrefsConfig.getSharedPrefsMode());        
        
        if ("com.lorsarix.crimecity.intents.PLAYER_BUILDING_COLLECT".equals(action)) {

            titleStr = res.getString(R.string.notifications_building_collect_title);
            notificationsArray = res.getStringArray(R.array.notifications_building_collect);
            id = PLAYER_BUILDING_COLLECT_ID;
            
            value = prefs.getString("notificationsBuildingNameKey", "building"); 
        
        } else if ("com.lorsarix.crimecity.intents.PLAYER_ENERGY_FULL".equals(action) || "com.lorsarix.crimecity.intents.PLAYER_STAMINA_FULL".equals(action)) {

            int[] energyOrStaminaStringIds = getEnergyAndStaminaStrings(context, prefs);
            if (energyOrStaminaStringIds == null) {
                return;
            }
            titleStr = res.getString(energyOrStaminaStringIds[0]);
            notificationsArray = res.getStringArray(energyOrStaminaStringIds[1]);
            id = PLAYER_ENERGY_STAMINA_FULL_ID;

        } else if ("com.lorsarix.crimecity.intents.PLAYER_CHECK_ALIVE_1".equals(action)) {
            
            titleStr = res.getString(R.string.notifications_check_alive_one_title);
            notificationsArray = res.getStringArray(R.array.notifications_check_alive_one);
            id = PLAYER_CHECK_ALIVE;
            
        } else if ("com.lorsarix.crimecity.intents.PLAYER_CHECK_ALIVE_2".equals(action)) {
            
            titleStr = res.getString(R.string.notifications_check_alive_two_title);
            notificationsArray = res.getStringArray(R.array.notifications_check_alive_two);
            id = PLAYER_CHECK_ALIVE;

            value = prefs.getString("notificationsPlayerNameKey", null);
            if (value == null) {
                value = "your hood";
            } else {
                value = String.format("%s's Hood", value);
            }
            
        } else if ("com.lorsarix.crimecity.intents.SERVER_PUSH_NOTIFICATION".equals(action)) {
            
            // CHECK if this notification was sent *before* or *after* the user started
            // this session of the game; older ones are dropped
            
            Bundle extras = intent.getExtras();
            long notificationTime = extras.getLong("time_sent");
            long lastGameStart = prefs.getLong("notificationsLastGameStart", Game.time().inMillis());

            if (notificationTime < lastGameStart) {
                return;
            }

            id = extras.getInt("id");
            titleStr = extras.getString("title");
            notificationsArray = new String[1];
            notificationsArray[0] = extras.getString("content");
            
        } else {

            return;
            
        }
        
        if (notificationsArray == null || notificationsArray.length < 1) {
            return;
        }

        String notificationText;
        
        // GET a random string from arrays of all possible "energy/stamina" AND/OR building collect texts
        if (notificationsArray.length > 1) {
            Random randomizer = new Random();
            notificationText = notificationsArray[randomizer.nextInt(notificationsArray.length)];
        } else {
            notificationText = notificationsArray[0];
        }

        // ENSURE formatting is in accordance
        if (value != null && notificationText.contains("%s")) {
            
            notificationText = String.format(notificationText, value);            
        }

        sendNotification(context, id, titleStr, titleStr, notificationText);
    }

    /**
     * Returns resource ids for the notification texts given the current time vs. the times
     * at which the user's energy & stamina become full.
     * 
     * @param prefs         {@link SharedPreferences}
     * @return              {titleResId, textArrayResId} or null if nothing is full yet
     */
    protected int[] getEnergyAndStaminaStrings(Context context, SharedPreferences prefs) {
        
        // interface to array of resource Ids (string resId, string array resId)
        int[] returnArray = new int[2];

        long staminaNotificationTime = prefs.getLong("notificationsStaminaTime", 0);
        long energyNotificationTime = prefs.getLong("notificationsEnergyTime", 0);
        long timeNow = Game.time().inMillis();
        
        if (staminaNotificationTime < timeNow && energyNotificationTime < timeNow) {
            // stamina && energy full
            returnArray[0] = R.string.notifications_stamina_and_energy_full_title;
            returnArray[1] = R.array.notifications_stamina_and_energy_full;
        } else if (staminaNotificationTime < timeNow) {
            // stamina only 
            returnArray[0] = R.string.notifications_stamina_full_title;
            returnArray[1] = R.array.notifications_stamina_full;
        } else if (energyNotificationTime < timeNow) {
            // energy only
            returnArray[0] = R.string.notifications_energy_full_title;
            returnArray[1] = R.array.notifications_energy_full;
        } else {
            // short circuit when there is really nothing to report
            return null;
        }
        
        return returnArray;        
    }

	/**
	 * Sends a notification to the status bar notification panel.
	 * @param context       {@link Context}
	 * @param id            id of the notification
	 * @param tickerText    {@link CharSequence} text shown in the status bar
	 * @param contentTitle  {@link CharSequence}
	 * @param contentText   {@link CharSequence}
	 */
	protected void sendNotification(Context context, int id, CharSequence tickerText, CharSequence contentTitle, CharSequence contentText) {
        boolean showNotifications = Game.preferences().getBoolean("showNotifications", true);
        
        if (!showNotifications) {
            return;
        }

	    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    long when = new Date().getTime();

	    Intent notificationIntent = new Intent(context, MapViewActivity.class);
	    notificationIntent.putExtra("com.lorsarix.crimecity.extras.type", 26);
	    notificationIntent.putExtra("SOURCE", "notification:" + id);
	    PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, 0);

	    // build an auto-cancelling notification with a flashing light and post it to the status bar
	    Notification notification = new Notification(R.drawable.icon, tickerText, when);
	    notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
	    notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
	    notification.ledARGB = 0xFF1E77EE;
	    notification.ledOnMS = 250;
	    notification.ledOffMS = 2000;

	    notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	    manager.notify(NOTIFICATION_TAG, id, notification);
	}
}
