package unnamed;

import android.database.Cursor;

import java.util.Date;

/**
 * Reads the columns of the row a cursor stands on. A column is found by its index, so the cursor
 * must have been opened with the projection that the column definitions are ordered by. Rows that
 * a column refers to are read through the dictionary that made the cursor.
 */
public class ContentReader {

    private static final String VERSION_COLUMN = "version";

    private final Cursor cursor;
    private final DataDictionary dictionary;

    public ContentReader(Cursor cursor, DataDictionary dictionary) {
        this.cursor = cursor;
        this.dictionary = dictionary;
    }

    /** The entity of that class and id that a column refers to, looked up in the dictionary. */
    public <T extends CachedEntity> T getEntity(Class<T> classz, int id) {
        return dictionary.findById(classz, id);
    }

    public int getInt(ColumnDefinition column) {
        return cursor.getInt(column.getIndex());
    }

    public long getLong(ColumnDefinition column) {
        return cursor.getLong(column.getIndex());
    }

    public float getFloat(ColumnDefinition column) {
        return cursor.getFloat(column.getIndex());
    }

    public String getString(ColumnDefinition column) {
        return cursor.getString(column.getIndex());
    }

    /** A boolean is stored as an integer, non-zero for true. */
    public boolean getBoolean(ColumnDefinition column) {
        return cursor.getInt(column.getIndex()) != 0;
    }

    /** A date is stored as milliseconds since the epoch; NULL reads as null. */
    public Date getDate(ColumnDefinition column) {
        int index = column.getIndex();
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }

    /** The data version of the row, or null when the projection holds no version column. */
    public String getVersion() {
        int index = cursor.getColumnIndex(VERSION_COLUMN);
        return index < 0 ? null : cursor.getString(index);
    }
}
