package com.lorsarix.framework.services.data.source;

import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.provider.ColumnMetadata;

import java.util.Date;

/**
 * One row that a {@link Data} item is built from, read column by column.
 */
public interface DataSource {

	public int getInt(ColumnMetadata column);

	public float getFloat(ColumnMetadata column);

	public boolean getBoolean(ColumnMetadata column);

	public String getString(ColumnMetadata column);

	public Date getDate(ColumnMetadata column);

	/**
	 * @return the item of the given type with the given id, or null when there is none
	 */
	public <T extends Data> T getObjectFromId(Class<T> type, int id);
}
