/*
 * Reads downloadable plist summary rows from the local database into small JSON-annotated records.
 * One shared instance, reached through getInstance, opens a new DownloadableSummary handle on each
 * getDownloadableList call. It walks the returned cursor row by row and closes both the cursor and
 * the handle before returning the list.
 */
package com.lorsarix.crimecity.datamodel;

import android.database.Cursor;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.loader.DownloadableSummary;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;
import org.json.JSONArray;

public class GameDataDownloadableSummary {
	public static class PlistSummary {
		@JsonProperty("downloaded")
		public boolean mDownloaded;
		
		@JsonProperty("table")
		public String mTable;
		
		@JsonProperty("time")
		public String mTime;
	}
	
	
	/**
	 * Created eagerly; the private constructor keeps other classes from making further instances.
	 */
	private static final GameDataDownloadableSummary mInstance = new GameDataDownloadableSummary();
	private DownloadableSummary dbHandle;
	
	public static GameDataDownloadableSummary getInstance() {
		return mInstance;
	}
	private GameDataDownloadableSummary() {
		
	}
	public JSONArray toJsonArray() {
		JSONArray jArray = new JSONArray();

		return jArray;
	}
	
	/**
	 * Returns one PlistSummary per cursor row for the given key; an empty cursor yields an empty
	 * list.
	 */
	public ArrayList<PlistSummary> getDownloadableList(String plistLoaded) {
		ArrayList<PlistSummary> plistSummaryList = new ArrayList<PlistSummary>();
		dbHandle = new DownloadableSummary(CrimeCityApplication.getContext());
		
		Cursor c = dbHandle.getPlistSummary(plistLoaded);
		if (c.moveToFirst()) {
			do {
				PlistSummary plistSummary = new PlistSummary();
				// The downloaded column is read as text, so only a case-insensitive "true" becomes
				// true, and any other value, null included, gives false.
				plistSummary.mDownloaded = Boolean.parseBoolean( c.getString(c.getColumnIndex("downloaded")) );
				plistSummary.mTable = c.getString(c.getColumnIndex("plist_table"));
				plistSummary.mTime = c.getString(c.getColumnIndex("time"));
				plistSummaryList.add(plistSummary);
			} while (c.moveToNext());
		}
		// The cursor is closed before the handle so the query result is released while its
		// database is still open.
		c.close();
		dbHandle.close();
		return plistSummaryList;
	}
}
