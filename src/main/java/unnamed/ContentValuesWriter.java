package unnamed;

import android.content.ContentValues;

import java.util.Date;

/**
 * Writes the columns of one cached row into ContentValues, keyed by each column's database name.
 */
public class ContentValuesWriter {

    private final ContentValues values = new ContentValues();

    public ContentValues getValues() {
        return values;
    }

    public void put(ColumnDefinition column, int value) {
        values.put(column.getColumnName(), value);
    }

    public void put(ColumnDefinition column, long value) {
        values.put(column.getColumnName(), value);
    }

    public void put(ColumnDefinition column, float value) {
        values.put(column.getColumnName(), value);
    }

    public void put(ColumnDefinition column, double value) {
        values.put(column.getColumnName(), value);
    }

    /** A boolean is stored as an integer, 1 for true. */
    public void put(ColumnDefinition column, boolean value) {
        values.put(column.getColumnName(), value ? 1 : 0);
    }

    public void put(ColumnDefinition column, String value) {
        values.put(column.getColumnName(), value);
    }

    /** A date is stored as milliseconds since the epoch; null as NULL. */
    public void put(ColumnDefinition column, Date value) {
        if (value == null) {
            values.putNull(column.getColumnName());
        } else {
            values.put(column.getColumnName(), value.getTime());
        }
    }

    public void putInt(ColumnDefinition column, int value) {
        put(column, value);
    }

    public void putString(ColumnDefinition column, String value) {
        put(column, value);
    }

    public void putBoolean(ColumnDefinition column, boolean value) {
        put(column, value);
    }
}
