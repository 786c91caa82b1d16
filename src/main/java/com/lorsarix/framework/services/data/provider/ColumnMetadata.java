package com.lorsarix.framework.services.data.provider;

/**
 * Describes one column of a provider table: its position in the table's projection, its name in
 * the database and its field name in the game data files.
 */
public interface ColumnMetadata {

	public int getIndex();

	public String getColumnName();

	public String getFileName();
}
