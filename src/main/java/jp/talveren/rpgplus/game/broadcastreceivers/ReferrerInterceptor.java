/*
 * Handles the install-referrer broadcast. It saves the referrer in shared preferences, builds a
 * postback URL from the server URL, the URL-encoded referrer and the device id, starts
 * PostbackThread to request it, and passes the encoded referrer to the marketing SDK. A broadcast
 * without a referrer does nothing.
 */
package jp.talveren.rpgplus.game.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.talveren.rpgplus.RPGPlusApplication;

import unnamed.ServerClock;
import unnamed.ErrorLogger;
import unnamed.MarketingSdk;
import unnamed.PrefKeys;

/**
 * Receiver to intercept the referrer sent from the Google Play Store.
 */
public class ReferrerInterceptor extends BroadcastReceiver {

    String postbackUrl = "";
    /**
     * A Thread can only be started once, so each receiver instance can send at most one postback.
     */
    private final Thread thread = new PostbackThread(this);

    @Override
    public void onReceive(Context context, Intent intent) {

        // Store the referrer url in preferences
        final String referrer = intent.getStringExtra("referrer");

        if (referrer != null) {
            RPGPlusApplication.getAppContext().getSharedPreferences(PrefKeys.SHARED_PREFS_FILE, PrefKeys.getSharedPrefsMode()).edit()
                    .putString("analyticsReferrer", referrer).commit();

            ServerClock.getDeviceId();
            String deviceId = ServerClock.getDeviceId();

            String encodedReferrer = referrer;

            try {
                // If encoding fails, the unencoded referrer and device id are used as they are.
                encodedReferrer = URLEncoder.encode(referrer, "UTF-8");
                deviceId = URLEncoder.encode(deviceId, "UTF-8");
            } catch (UnsupportedEncodingException use) {

            }
            postbackUrl = RPGPlusApplication.getDataManager().getServerUrl() + "/index.php/postbacks/log_android_ad_install?referrer=" + encodedReferrer
                    + "&deviceid=" + deviceId;
            // postbackUrl is assigned on the line above, before the thread starts, so the thread
            // reads the finished URL.
            thread.start();
            try {
                // A failure in the SDK call is logged and not rethrown, so it cannot crash the
                // receiver after the postback has started.
                MarketingSdk.trackInstall(context.getApplicationContext(), encodedReferrer);
            } catch (Exception e) {
                ErrorLogger.log("Damn Marketing SDK Crash", e);
            }

        }
    }

}
