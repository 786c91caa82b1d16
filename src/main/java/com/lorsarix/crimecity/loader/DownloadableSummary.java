/*
 * Keeps one SQLite row per plist and table pair, recording a time and whether the download
 * finished. The constructor opens a writable database right away and creates the table on first
 * use. Every later call runs on that handle until close is called. insertPlistSummary writes or
 * refreshes a row, and getPlistSummary returns a cursor over all rows for one plist.
 */
package com.lorsarix.crimecity.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.lorsarix.crimecity.datamodel.GameDataDownloadableSummary;

public class DownloadableSummary {

	private static final String DATABASE_NAME = "crimecity_db";
	/**
	 * Raising this calls onUpgrade, whose body is empty, so the existing table is kept as it is.
	 */
	public static final int DATABASE_VERSION = 1;
	/**
	 * Every value column is non-null text, so the downloaded flag is stored as the string "true"
	 * or "false" and the time exactly as given.
	 */
	private static final String DOWNLOADABLE_CREATE_TABLE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + DownloadableSummaryMetaData.TABLE_NAME + "(" + DownloadableSummaryMetaData._ID + " integer primary key autoincrement, "
			+ DownloadableSummaryMetaData.PLIST_LOADED_COLUMN + " text not null, " + DownloadableSummaryMetaData.PLIST_TABLE_COLUMN + " text not null, " + DownloadableSummaryMetaData.TIME_COLUMN + " text not null, " + DownloadableSummaryMetaData.DOWNLOADED_COLUMN + " text not null" + ")";

	private SQLiteDatabase mDatabaseHandle;
	private DataBaseOpenHelper mHelper;

	private class DataBaseOpenHelper extends SQLiteOpenHelper {

		public DataBaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DOWNLOADABLE_CREATE_TABLE_STATEMENT);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	public DownloadableSummary(Context context) {
		mHelper = new DataBaseOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening the database here runs onCreate when the database does not exist yet, so the
		// table exists before any query runs.
		mDatabaseHandle = mHelper.getWritableDatabase();
	}

	public void close() {
		mDatabaseHandle.close();
	}

	/**
	 * Upserts by the plist and table pair. A query checks for a matching row, then the code either
	 * updates that row in place or inserts a new one. Returns the new row id on insert and -1 on
	 * update. SQLiteDatabase.insert also returns -1 when the insert itself fails.
	 */
	public long insertPlistSummary(GameDataDownloadableSummary.PlistSummary summary, String plist) {

		/**
		 * Check for previous insert
		 */
		String[] projection = new String[] { DownloadableSummaryMetaData.PLIST_LOADED_COLUMN, DownloadableSummaryMetaData.PLIST_TABLE_COLUMN };
		// The same selection drives both the lookup and the update, so the update touches only
		// rows with this exact plist and table pair.
		String selection = DownloadableSummaryMetaData.PLIST_LOADED_COLUMN + "=? AND " + DownloadableSummaryMetaData.PLIST_TABLE_COLUMN + "=?";
		String[] selectionArgs = new String[] { plist, summary.mTable };

		ContentValues values = new ContentValues();
		values.put(DownloadableSummaryMetaData.PLIST_LOADED_COLUMN, plist);
		values.put(DownloadableSummaryMetaData.DOWNLOADED_COLUMN, summary.mDownloaded ? "true" : "false");
		values.put(DownloadableSummaryMetaData.PLIST_TABLE_COLUMN, summary.mTable);
		values.put(DownloadableSummaryMetaData.TIME_COLUMN, summary.mTime);

		long result = -1;
		Cursor cursor = mDatabaseHandle.query(DownloadableSummaryMetaData.TABLE_NAME, projection, selection, selectionArgs, null, null, null);

		if (cursor.moveToFirst()) {
			// update; the result stays -1
			mDatabaseHandle.update(DownloadableSummaryMetaData.TABLE_NAME, values, selection, selectionArgs);
		} else {
			result = mDatabaseHandle.insert(DownloadableSummaryMetaData.TABLE_NAME, null, values);
		}

		// The cursor only tests whether a row exists and is closed on both branches before
		// returning.
		cursor.close();
		return result;
	}

	/**
	 * The caller owns the returned cursor and must close it. An unknown plist gives an empty
	 * cursor rather than null, and the _ID column is not in the projection.
	 */
	public Cursor getPlistSummary(String plist) {

		String selection = DownloadableSummaryMetaData.PLIST_LOADED_COLUMN + "=?";
		String[] selectionArgs = new String[] { plist };
		String[] projection = new String[] { DownloadableSummaryMetaData.PLIST_LOADED_COLUMN, DownloadableSummaryMetaData.PLIST_TABLE_COLUMN, DownloadableSummaryMetaData.TIME_COLUMN, DownloadableSummaryMetaData.DOWNLOADED_COLUMN };

		return mDatabaseHandle.query(DownloadableSummaryMetaData.TABLE_NAME, projection, selection, selectionArgs, null, null, null);

	}

	/**
	 * Column names shared by the create statement and the queries; _ID comes from BaseColumns.
	 */
	public class DownloadableSummaryMetaData implements BaseColumns {
		public static final String TABLE_NAME = "downloadables";
		public static final String PLIST_LOADED_COLUMN = "plist";
		public static final String DOWNLOADED_COLUMN = "downloaded";
		public static final String PLIST_TABLE_COLUMN = "plist_table";
		public static final String TIME_COLUMN = "time";
	}

}
