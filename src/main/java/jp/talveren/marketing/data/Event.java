package jp.talveren.marketing.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import jp.talveren.marketing.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsEvent;
import unnamed.Endpoints;
import unnamed.EventPayload;
import unnamed.PlainEvent;

/*
 * Represents an SDK event and encapsulates it's json payload.
 * This class provides convenience methods for mapping to and from different representations.
 */
public abstract class Event {

	//static logger
	private static final String TAG = Event.class.getCanonicalName();

	public EventPayload payload = new EventPayload();
	public String url;
	public int localId = -1;
	public int retryCount;
	public long date;
	
	/**
	 * Builds an Event from the current cursor row and returns null only when the "url" column
	 * cannot be read. A payload that fails to parse still yields an event, keeping its fresh empty
	 * payload.
	 */
	public static Event fromCursor(Cursor c) {
		Event event;
		String url;
		try {
			// Each cursor entry has type 2 different type of event
			// -Plain entries
			// -AnalyticsEvent
			url = c.getString(c.getColumnIndex("url"));
		} catch (Exception e) {
			Logger.logException(TAG, "Could not retrieve event from cursor",e);
			return null;
		}
		// Rows whose url equals the analytics endpoint become AnalyticsEvent, and every other url,
		// including null, becomes PlainEvent.
		if (Endpoints.ANALYTICS_URL.equals(url)) {
			event = new AnalyticsEvent(c);
		} else {
			event = new PlainEvent();
		}
		event.url = url;
		// localId stays at -1 only for events never read back from the database, because "_id" is
		// not written by toContentValues.
		event.localId = c.getInt(c.getColumnIndex("_id"));
		event.date = c.getLong(c.getColumnIndex("date"));
		event.retryCount = c.getInt(c.getColumnIndex("retryCount"));

		try{
			String jsonString = c.getString(c.getColumnIndex("jsonevent"));
			JSONObject json;
			json = JSONObjectInstrumentation.init(jsonString);
			event.payload.setJson(json);
		}catch(JSONException e){
			// On a parse failure the event is still returned, so callers can get an event whose
			// payload is empty.
			Logger.logException(TAG, "Failed to load event from database :", e);
		}


		return event;
	}


	/**
	 * Creates a ContentValues map for writing this event to the local database.
	 */
	public ContentValues toContentValues() {
		ContentValues map = new ContentValues();
		map.put("url", this.url);
		map.put("date",this.date);
		map.put("retryCount",this.retryCount);
		map.put("jsonevent", payload.toString());
		return map;
	}

	
	/**
	 * Returns a {@link JSONObject} representation of this event.	
	 */
	public final JSONObject getJson() {
		return payload.json;
	}

	/**
	 * Returns a string representation of this event, can be used for debug purpose.
	 */
	@Override
	public String toString() {
		return "EVENT :mUrl=" + url + ",mLocalId=" + localId + ",mTotalRetryCount=" + retryCount + ",mDate=" + date + "," + payload.toString();
	}
	
	
	
}
