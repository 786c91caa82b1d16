/*
 * Saves an install referrer and reports it to the game server. When a broadcast carries a
 * "referrer" extra, onReceive stores it in shared preferences, builds a postback URL from the
 * URL-encoded referrer and device id, and starts a background thread that sends a GET to that URL
 * and discards the reply.
 */
package com.lorsarix.crimecity.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.config.SharedPrefsConfig;
import com.lorsarix.crimecity.game.Game;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ReferrerInterceptor extends BroadcastReceiver {
	/**
	 * Written in onReceive and read in the thread's run, so it must be assigned before start() is
	 * called.
	 */
	private String mPostBackUrl = "";
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	String referrer = intent.getStringExtra("referrer");
		
		// Without a referrer extra, nothing is stored and no request is made.
		if(referrer != null)
		{
			// save the referrer in prefs
			SharedPreferences prefs = CrimeCityApplication.getContext().getSharedPreferences("com.lorsarix.crimecity.sharedprefs", SharedPrefsConfig.getSharedPrefsMode());
			Editor prefsEditor = prefs.edit();
			prefsEditor.putString("analyticsReferrer", referrer);
			prefsEditor.commit();
			
			Game.udid();
			String deviceUDID = Game.udid();
			
			try {
				// UTF-8 encoding keeps characters such as & or = in either value from breaking the
				// query string; if encoding throws, the raw values are used.
				referrer = URLEncoder.encode(referrer, "UTF-8");
				deviceUDID = URLEncoder.encode(deviceUDID, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Do nothing
			}
			
			mPostBackUrl = "http://game-server.example/ccand/index.php/postbacks/log_android_ad_install?referrer=" + referrer + "&deviceid=" + deviceUDID;
			
			// Fire off any tracking postbacks.
			makePostBack.start();
		}
    	
    }
    
    // Network fetches should never be done in the main thread
    private Thread makePostBack = new Thread() {
        @Override
        public void run() {
            // A new client is made for each run, and the finally block shuts it down whether the
            // request succeeds or throws.
            HttpClient mClient = new DefaultHttpClient();
            try {
            	HttpGet httpget = new HttpGet(mPostBackUrl);
            	HttpResponse response = mClient.execute(httpget);
            	// The body is read and dropped so the connection can be released; the response
            	// status is not checked.
            	if (response.getEntity() != null) {
            		response.getEntity().consumeContent();
            	}
            }
            catch (Exception e) {
            	// ignored
            }
            finally {
            	mClient.getConnectionManager().shutdown();
            }
        }
    };
}
