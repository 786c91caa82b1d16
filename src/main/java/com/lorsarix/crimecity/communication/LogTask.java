/*
 * Sends log messages to the game server in the background: each run of the task posts its messages
 * one after another as HTTP form requests and returns how many it was given. The server URL, proxy
 * flag and player ID are static and filled in once, by whichever task runs first, and later tasks
 * reuse them. Failed posts are swallowed, so the returned count says nothing about delivery.
 */
package com.lorsarix.crimecity.communication;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.config.Config;
import com.lorsarix.crimecity.config.SharedPrefsConfig;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.services.data.GameDataMd5Generator;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts log messages to the game server's logging endpoint.
 * Don't use this for daily logging
 */
public class LogTask extends AsyncTask<Logger.LogMessage, Void, Integer> {
	private static String FULL_URL;
	private static String PLAYER_ID;
	private static boolean USE_PROXY;
	
	private static final String TAG = LogTask.class.getSimpleName();
	private static final String LOG_MESSAGE_PATH = "/index.php/logger/log_simple_message";
	private static final String LOG_MESSAGE_FORMAT = "message=%s,message_type=%s,udid=%s,connection=%s,device=%s,ios_version=%s,client_version=%s,client_build=%s,client_data_version=%s,player_id=%s";

	@Override
	protected Integer doInBackground(Logger.LogMessage... messages) {
		//we only initalize these items once upon the first call
		synchronized (LogTask.class) {
			// The null check on FULL_URL guards all three fields, so they are set once per
			// process, and the class lock keeps two tasks starting together from both filling
			// them. PLAYER_ID is read only here, so if no active player exists at the first log it
			// stays the empty string for every later message.
			if(FULL_URL == null){
				Context context = CrimeCityApplication.getContext();
				USE_PROXY = context.getResources().getBoolean(R.bool.proxy);
				PLAYER_ID = CCGameInformation.getInstance().mActivePlayer != null?  CCGameInformation.getInstance().mActivePlayer.mPlayerID : "";
				FULL_URL = Config.SERVER_URL + LOG_MESSAGE_PATH;
			}
		}
		
		for (Logger.LogMessage message : messages) {
			sendMessage(message);
		}
		
		return messages.length;
	}


	@Override
	protected void onPostExecute(Integer result) {
		//do nothing
	}

	private void sendMessage(final Logger.LogMessage message) {
		// A fresh client is built for each message and its connections are shut down in the
		// finally block, so nothing stays open between posts.
		HttpClient httpClient = new DefaultHttpClient();
		if(USE_PROXY){
			HttpHost proxy = new HttpHost(CrimeCityApplication.getContext().getString(R.string.proxy_url), 8888);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		HttpPost httpPost = new HttpPost(FULL_URL);

		CrimeCityApplication.getContext().getSharedPreferences(
				"com.lorsarix.crimecity.sharedprefs", SharedPrefsConfig.getSharedPrefsMode());


		// The fields are joined as comma-separated key=value pairs, and that whole string is then
		// URL-encoded and sent as the value of a single message form field.
		String messageData = String.format(LOG_MESSAGE_FORMAT, message.mMessage, message.mType, Game.udid(), CrimeCityApplication.getConnectionType(), Build.MODEL, Build.VERSION.SDK, "3.1", CrimeCityApplication.sVersionCode, GameDataMd5Generator.getGameDataMd5(), PLAYER_ID);
		String messageString = String.format("message=%s", URLEncoder.encode(messageData));
		try {
			StringEntity se = new StringEntity(messageString);
			httpPost.setEntity(se);
			httpPost.setHeader("Content-type", "application/x-www-form-urlencoded; charset=utf-8");
			httpPost.setHeader("Accept", "application/json");

			HttpResponse response = httpClient.execute(httpPost);

			StatusLine status = response.getStatusLine();

			status.getStatusCode();

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} catch (OutOfMemoryError e){

		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}


	
}
