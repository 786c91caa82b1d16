/*
 * Reads the rows of the local "downloadables" table for one plist name and turns each into a
 * PlistSummary holding its table, download flag and time. The class is a singleton reached through
 * getInstance. Each call to getDownloadableList opens its own database handle, stores it in
 * dbHandle and closes both cursor and database before returning.
 */
package jp.talveren.rpgplus.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;

import jp.talveren.rpgplus.RPGPlusApplication;

import org.json.JSONArray;

import unnamed.CrimeCityDatabase;

/**
 * A summary of the information stored in the downloadables table.
 */
public final class GameDataDownloadableSummary {

	public static final class PlistSummary {
		@JsonProperty("table")
		public String mTable;

		@JsonProperty("downloaded")
		public boolean mDownloaded;

		@JsonProperty("time")
		public String mTime;
	}

	private CrimeCityDatabase dbHandle;
	private static final GameDataDownloadableSummary mInstance = new GameDataDownloadableSummary();

	private GameDataDownloadableSummary() {

	}

	/**
	 * Singleton accessor.
	 */
	public static GameDataDownloadableSummary getInstance() {
		return mInstance;
	}

	/**
	 * Returns an empty json array.
	 */
	public final JSONArray toJsonArray() {
		return new JSONArray();
	}

	public final ArrayList<PlistSummary> getDownloadableList(String plistName) {
		ArrayList<PlistSummary> mPlistSummaryList = new ArrayList<PlistSummary>();
		Cursor result = null;
		dbHandle = new CrimeCityDatabase(RPGPlusApplication.getAppContext());
		String[] selectionArgs = new String[] { plistName};
		String[] columns = new String[] { "plist", "plist_table", "time", "downloaded"};
		
		String whereClause = "plist=?";

		// Plain SQLiteDatabase instances go through SQLiteInstrumentation.query, other database
		// types are queried directly; both run the same columns and where clause.
		if(!(dbHandle.database instanceof SQLiteDatabase))
		{
			result = dbHandle.database.query("downloadables", columns, whereClause, selectionArgs, null, null, null);
		}
		else
		{
			result = SQLiteInstrumentation.query(dbHandle.database, "downloadables", columns, whereClause, selectionArgs, null, null, null);
		}

		// An empty cursor skips the loop, so an unknown plist name gives an empty list.
		if (result.moveToFirst()) {
			do {
                PlistSummary mPlistSummary = new PlistSummary();
                // The column is read as text: only "true", in any letter case, gives true, so "1",
                // "false" or null all give false.
                mPlistSummary.mDownloaded = Boolean.parseBoolean(result.getString(result.getColumnIndex("downloaded")));
                mPlistSummary.mTable = result.getString(result.getColumnIndex("plist_table"));
                mPlistSummary.mTime = result.getString(result.getColumnIndex("time"));
                mPlistSummaryList.add(mPlistSummary);
			} while (result.moveToNext());
		}
		result.close();
		dbHandle.database.close();
		return mPlistSummaryList;
	}

}
