package com.lorsarix.framework.services.data.source;

import android.content.ContentValues;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;

import java.util.Date;

/**
 * Collects one row as ContentValues keyed by column name, in the forms the provider binds:
 * booleans as 1 or 0 and dates as milliseconds since the epoch.
 */
public class DatabaseDataOutputSource implements DataOutputSource {

	private final ContentValues mValues = new ContentValues();

	/** Empties the row so that the next item can be written into it. */
	public DatabaseDataOutputSource clear() {
		mValues.clear();
		return this;
	}

	/** @return a copy of the row as it stands */
	public ContentValues getContentValues() {
		return new ContentValues(mValues);
	}

	@Override
	public void put(ColumnMetadata column, int value) {
		mValues.put(column.getColumnName(), value);
	}

	@Override
	public void put(ColumnMetadata column, float value) {
		mValues.put(column.getColumnName(), value);
	}

	@Override
	public void put(ColumnMetadata column, boolean value) {
		mValues.put(column.getColumnName(), value ? 1 : 0);
	}

	@Override
	public void put(ColumnMetadata column, String value) {
		mValues.put(column.getColumnName(), value);
	}

	@Override
	public void put(ColumnMetadata column, Date value) {
		if (value == null) {
			mValues.putNull(column.getColumnName());
		} else {
			mValues.put(column.getColumnName(), value.getTime());
		}
	}
}
