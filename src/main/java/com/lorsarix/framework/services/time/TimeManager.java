/*
 * Keeps game time as the local clock plus a server offset in milliseconds, and parses and formats
 * server timestamps. The offset comes from adjustTimeDeltaWithService, from TimeChangedReceiver,
 * or from handleTimeChange, which also notifies listeners. inMillis and inSeconds read the offset.
 * adjustTimeDeltaWithService sets the hacked flag when the server cannot be read.
 */
package com.lorsarix.framework.services.time;

import android.content.Context;

import com.lorsarix.crimecity.config.Config;
import com.lorsarix.crimecity.util.WorkDoneWithResultCallback;
import com.lorsarix.framework.services.lifecycle.GameLifecycleStub;
import com.lorsarix.framework.util.SafeConcurrentList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TimeManager extends GameLifecycleStub {
	private volatile long timeDeltaMillis;
	private volatile long startTime;
	/**
	 * Template format in a fixed time zone; it is cloned per thread because SimpleDateFormat is
	 * not thread-safe.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final ThreadLocal<DateFormat> localDateFormat;
	private final List<TimeChangeListener> listeners;
	private volatile boolean hackingDetected = false;

	public TimeManager(){
		dateFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
		localDateFormat = new ThreadLocal<DateFormat>();
		listeners = new SafeConcurrentList<TimeChangeListener>();
	}

	public void onGameStart(){
		// Starting a game drops all listeners, so they must be added again after each onGameStart.
		listeners.clear();
		startTime = System.currentTimeMillis();
	}

	public long sinceGameStart(){
		// Returns whole seconds, truncated; for example, 2999 ms after start gives 2.
		return (System.currentTimeMillis() - startTime)/1000;
	}

	public void addListener(TimeChangeListener listener){
		listeners.add(listener);
	}

	public void handleTimeChange(Context ctxt, Long deltaMillis){
		timeDeltaMillis = deltaMillis;
		for (final TimeChangeListener listener : listeners){
			listener.onTimeChanged(ctxt);
		}
	}

	public void adjustTimeDeltaWithService(){
		try {
			// Blocking network call, so it must run off the UI thread.
			final InputStream is = new URL(Config.SERVER_URL + Config.TIME_WEBSERVICE.getString()).openStream();
			final BufferedReader br = new BufferedReader(new InputStreamReader(is));
			try {
				final StringBuilder sb = new StringBuilder();
				String line;

				while ((line = br.readLine()) != null) {
					sb.append(line);
				}

				final Date serverDate = parseDate(sb.toString());
				setTimeDelta(serverDate.getTime(), System.currentTimeMillis());
			} finally {
				br.close();
			}

			// Success returns before the flag is set; both caught failures fall through to
			// setHacked.
			return;
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}

		setHacked(true);
	}

	public void setTimeDelta(long serverTimeMillis, long localTimeMillis){
		// Example: server 1,000,500 ms and local 1,000,000 ms give +500, so inMillis runs half a
		// second ahead of the device clock.
		timeDeltaMillis = serverTimeMillis - localTimeMillis;
	}

	public long getTimeDelta(){
		return timeDeltaMillis;
	}

	public long inMillis(){
		return System.currentTimeMillis() + timeDeltaMillis;
	}

	public void resynchTime(final WorkDoneWithResultCallback callback) {
		TimeChangedReceiver.synchronizeTime(callback);	
	}

	public long inSeconds(){
		return (System.currentTimeMillis() + timeDeltaMillis) / 1000;
	}

	public boolean wasHacked(){
		return hackingDetected;
	}

	public void setHacked(boolean hacking){
		hackingDetected = hacking;
	}

	public Date parseDate(String rawDate){
		Date date;
		// Null or unparsable input yields epoch zero instead of an exception, so callers always
		// get a Date.
		if (rawDate == null){
			date = new Date(0);
		} else {
			DateFormat df = localDateFormat.get();
			if (df == null){
				// The first use on a thread clones the template; later calls on that thread reuse
				// the clone.
				df = (DateFormat) dateFormat.clone();
				localDateFormat.set(df);
			}
			try {
				date = df.parse(rawDate);
			} catch (ParseException e) {
				date = new Date(0);
			}
		}

		return date;
	}

	public String formatDate(Date date){
		DateFormat df = localDateFormat.get();
		if (df == null){
			df = (DateFormat) dateFormat.clone();
			localDateFormat.set(df);
		}

		return df.format(date);
	}
}
