package com.lorsarix.framework.services.data.source;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;

import java.util.Date;

/**
 * One row that a {@link com.lorsarix.framework.services.data.Data Data} item writes itself to,
 * column by column.
 */
public interface DataOutputSource {

	public void put(ColumnMetadata column, int value);

	public void put(ColumnMetadata column, float value);

	public void put(ColumnMetadata column, boolean value);

	public void put(ColumnMetadata column, String value);

	public void put(ColumnMetadata column, Date value);
}
