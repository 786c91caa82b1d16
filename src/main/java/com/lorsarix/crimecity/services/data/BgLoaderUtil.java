/*
 * Reads and writes the background loader's progress record through the app's content provider at
 * one content URI: the current and previous plist loaded, the level loaded, and the plist in use.
 * Each setter builds a ContentValues holding only its own columns and calls update with no
 * selection, so it applies to whatever rows the provider maps to that URI. Each getter queries a
 * projection, reads the first row, closes the cursor and otherwise falls back to null or -1.
 */
package com.lorsarix.crimecity.services.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lorsarix.crimecity.provider.CrimeCityContent;

/**
 * Provides some utility methods for retrieving / updating some player preference data specific to the background
 * data loader service.
 * 
 */
public class BgLoaderUtil {

	/**
	 * Writes both plist columns in one update so the current and previous values change together;
	 * other columns are left as they are because only these two keys are put.
	 */
	public static void updatePlistLoaded(Context context, String currentPlistLoaded, String previousPlistLoaded) {
		ContentValues values = new ContentValues();
		values.put(CrimeCityContent.BgLoaderData.COLUMNS.CURRENT_PLIST_LOADED.getColumnName(), currentPlistLoaded);
		values.put(CrimeCityContent.BgLoaderData.COLUMNS.PREVIOUS_PLIST_LOADED.getColumnName(), previousPlistLoaded);
		context.getContentResolver().update(CrimeCityContent.BgLoaderData.CONTENT_URI, values, null, null);
	}

	public static void updateCurrentLevelLoaded(Context context, int currentLevelLoaded) {
		ContentValues values = new ContentValues();
		values.put(CrimeCityContent.BgLoaderData.COLUMNS.CURRENT_LEVEL_LOADED.getColumnName(), currentLevelLoaded);
		context.getContentResolver().update(CrimeCityContent.BgLoaderData.CONTENT_URI, values, null, null);
	}

	public static void updatePlistInUse(Context context, String plistInUse) {
		ContentValues values = new ContentValues();
		values.put(CrimeCityContent.BgLoaderData.COLUMNS.CURRENT_PLIST_IN_USE.getColumnName(), plistInUse);
		context.getContentResolver().update(CrimeCityContent.BgLoaderData.CONTENT_URI, values, null, null);
	}

	/**
	 * Reads column 0 of PLIST_PROJECTION, so the result depends on that projection listing the
	 * current-plist column first; a null cursor, an empty cursor or any exception yields null.
	 */
	public static String getCurrentPlistLoaded(Context context) {
		Cursor c;
		String retVal = null;
		try {
			c = context.getContentResolver().query(CrimeCityContent.BgLoaderData.CONTENT_URI, CrimeCityContent.BgLoaderData.PLIST_PROJECTION, null, null, null);
			if (c != null && c.moveToFirst()) {
				retVal = c.getString(0);
				c.close();
			} else {
				if (c != null) {
					c.close();
				}
			}
		} catch (Exception ex) {
			// on any error, fall back to the default value
		}
		return retVal;
	}

	public static String getPreviousPlistLoaded(Context context) {
		Cursor c;
		String retVal = null;
		try {
			c = context.getContentResolver().query(CrimeCityContent.BgLoaderData.CONTENT_URI, CrimeCityContent.BgLoaderData.PLIST_PROJECTION, null, null, null);
			if (c != null && c.moveToFirst()) {
				// Index 1 of the same PLIST_PROJECTION holds the previous plist, the counterpart
				// of index 0 read by getCurrentPlistLoaded.
				retVal = c.getString(1);
				c.close();
			} else {
				if (c != null) {
					c.close();
				}
			}
		} catch (Exception ex) {
			// on any error, fall back to the default value
		}
		return retVal;
	}

	public static int getCurrentLevelLoaded(Context context) {
		Cursor c;
		// -1 is the fallback returned when the cursor is null, has no row, or the query throws.
		int retVal = -1;
		try {
			c = context.getContentResolver().query(CrimeCityContent.BgLoaderData.CONTENT_URI, CrimeCityContent.BgLoaderData.LEVEL_PROJECTION, null, null, null);
			if (c != null && c.moveToFirst()) {
				retVal = c.getInt(0);
				c.close();
			} else {
				if (c != null) {
					c.close();
				}
			}
		} catch (Exception ex) {
			// on any error, fall back to the default value
		}
		return retVal;
	}

	public static String getPlistInUse(Context context) {
		Cursor c;
		String retVal = null;
		try {
			// Uses its own PLIST_IN_USE_PROJECTION, whose first column is read, unlike the two
			// plist-loaded getters that share PLIST_PROJECTION.
			c = context.getContentResolver().query(CrimeCityContent.BgLoaderData.CONTENT_URI, CrimeCityContent.BgLoaderData.PLIST_IN_USE_PROJECTION, null, null, null);
			if (c != null && c.moveToFirst()) {
				retVal = c.getString(0);
				c.close();
			} else {
				if (c != null) {
					c.close();
				}
			}
		} catch (Exception ex) {
			// on any error, fall back to the default value
		}
		return retVal;
	}

}
