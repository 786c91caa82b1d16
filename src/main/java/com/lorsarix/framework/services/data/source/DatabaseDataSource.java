package com.lorsarix.framework.services.data.source;

import android.database.Cursor;

import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.DataDictionary;
import com.lorsarix.framework.services.data.provider.ColumnMetadata;

import java.util.Date;

/**
 * Reads the current row of a cursor over a table's full projection, where a column's index is its
 * position. Referenced items are looked up in the dictionary the cursor came from.
 */
public class DatabaseDataSource implements DataSource {

	private final Cursor mCursor;
	private final DataDictionary mDictionary;

	public DatabaseDataSource(Cursor cursor, DataDictionary dictionary) {
		mCursor = cursor;
		mDictionary = dictionary;
	}

	@Override
	public int getInt(ColumnMetadata column) {
		return mCursor.getInt(column.getIndex());
	}

	@Override
	public float getFloat(ColumnMetadata column) {
		return mCursor.getFloat(column.getIndex());
	}

	@Override
	public boolean getBoolean(ColumnMetadata column) {
		return mCursor.getInt(column.getIndex()) != 0;
	}

	@Override
	public String getString(ColumnMetadata column) {
		return mCursor.getString(column.getIndex());
	}

	/** Dates are stored as milliseconds since the epoch. */
	@Override
	public Date getDate(ColumnMetadata column) {
		return new Date(mCursor.getLong(column.getIndex()));
	}

	@Override
	public <T extends Data> T getObjectFromId(Class<T> type, int id) {
		return mDictionary.get(type, id);
	}
}
