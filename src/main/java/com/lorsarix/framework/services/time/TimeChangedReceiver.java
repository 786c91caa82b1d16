/*
 * Re-syncs the game clock with a server time service. On a broadcast, and only once the game is
 * initialized, it clears notification alarms and fetches the server time on an AsyncTask.
 * synchronizeTime does the same fetch on demand and reports the outcome to a callback. Both paths
 * store the offset through Game.time().setTimeDelta in onPostExecute, on the UI thread.
 */
package com.lorsarix.framework.services.time;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lorsarix.crimecity.config.Config;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.util.NotificationHelper;
import com.lorsarix.crimecity.util.WorkDoneWithResultCallback;
import com.lorsarix.framework.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class TimeChangedReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = TimeChangedReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive before the game is initialized are ignored, since Game.time() is
		// used below.
		if (Game.isInitialized()) {
		    NotificationHelper.removeAlarms(context);
		    final AsyncTask<Void, Void, Date> task = new AsyncTask<Void, Void, Date>() {
		        @Override
		        protected Date doInBackground(Void... params) {
		            Date date = null;
		            try {
		                // Runs on a background thread; date stays null when building, opening or
		                // reading the URL throws.
		                final InputStream is = new URL(Config.SERVER_URL + Config.TIME_WEBSERVICE.getString()).openStream();
		                final String rawDate = IOUtil.streamToString(is);
		                date = Game.time().parseDate(rawDate);
		            } catch (MalformedURLException e) {
		            } catch (IOException e) { }
		            return date;
		        }
		        @Override
		        protected void onPostExecute(Date serverDate) {
		            super.onPostExecute(serverDate);
		            if (serverDate != null) {
		                // Local time is read here, after the response has arrived, so network
		                // delay shifts the offset by up to the round trip.
		                Game.time().setTimeDelta(serverDate.getTime(), System.currentTimeMillis());
		            } else {
		            	// A failed fetch keeps the previous offset and sets the hacked flag.
		            	Game.time().setHacked(true);
		            }
		        }
		    };
		    task.execute();
		}
	}

	public static void synchronizeTime(final WorkDoneWithResultCallback callback){
		final AsyncTask<Void, Void, Date> task = new AsyncTask<Void, Void, Date>() {
	        @Override
	        protected Date doInBackground(Void... params) {
	            Date date = null;
	            try {
	                final InputStream is = new URL(Config.SERVER_URL + Config.TIME_WEBSERVICE.getString()).openStream();
	                final String rawDate = IOUtil.streamToString(is);
	                date = Game.time().parseDate(rawDate);
	            } catch (MalformedURLException e) {
	            } catch (IOException e) { }
	            return date;
	        }
	        @Override
	        protected void onPostExecute(Date serverDate) {
	            super.onPostExecute(serverDate);
	            if (serverDate != null) {
	                Game.time().setTimeDelta(serverDate.getTime(), System.currentTimeMillis());
	                // Reports true only when a date came back; unlike the broadcast path, a
	                // failure does not touch the hacked flag.
	                callback.onWorkDone(true);
	            } else {
	            	callback.onWorkDone(false);
	            }
	        }
	    };
	    
	    task.execute();
	}

}
