package jp.talveren.databasesdk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.List;

import unnamed.QueryCriteria;

/**
 * Database interaction for a sdk database.  Contains methods to deal with some basic actions att a row in database table.
 */
public abstract class DatabaseTable {

    /**
     * Clear all entries from a table in the database.
     *
     * @param adapter Database adapter used for this database access.
     * @param table   Name of the table to get records from.
     */
    public void delete(DatabaseAdapter adapter, String table) {
        // A QueryCriteria with no arguments is used to delete every row.
        delete(adapter, new QueryCriteria(), table);
    }

    /**
     * @param adapter  Database adapter used for this database access.
     * @param criteria Condition used to filter the deletes.
     * @param table    Name of the table to get records from.
     */
    protected void delete(DatabaseAdapter adapter, QueryCriteria criteria, String table) {
        String where = criteria.getWhereClause();
        String[] parameters = criteria.getWhereArgs();

        // The adapter is an interface that is never a platform SQLiteDatabase in the shown
        // classes, so the adapter call is the branch that runs.
        if(!((Object) adapter instanceof SQLiteDatabase)) {
            adapter.delete(table, where, parameters);
        } else {
            SQLiteInstrumentation.delete((SQLiteDatabase) (Object) adapter, table, where, parameters);
        }
    }

    /**
     * Query a database for rows of a table.
     *
     * @param adapter  Database adapter used for this database access.
     * @param criteria Condition used to filter the selection.
     * @param table    Name of the table to get records from.
     * @param columns  String array of the columns to return for this row.
     */
    protected Cursor getCursor(DatabaseAdapter adapter, QueryCriteria criteria, String table, String[] columns) {

        // Extract values from the condition
        String where = criteria.getWhereClause();
        String[] parameters = criteria.getWhereArgs();
        String orderBy = criteria.getOrderBy();

        Cursor result;

        if (!adapter.isOpen()) {

            // If the database isn't open, don't try to query it
            result = new Cursor() {
                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public int getPosition() {
                    return 0;
                }

                @Override
                public boolean move(int i) {
                    return false;
                }

                @Override
                public boolean moveToPosition(int i) {
                    return false;
                }

                @Override
                public boolean moveToFirst() {
                    return false;
                }

                @Override
                public boolean moveToLast() {
                    return false;
                }

                @Override
                public boolean moveToNext() {
                    return false;
                }

                @Override
                public boolean moveToPrevious() {
                    return false;
                }

                @Override
                public boolean isFirst() {
                    return false;
                }

                @Override
                public boolean isLast() {
                    return false;
                }

                @Override
                public boolean isBeforeFirst() {
                    return false;
                }

                @Override
                public boolean isAfterLast() {
                    return false;
                }

                @Override
                public int getColumnIndex(String s) {
                    // Every column lookup returns 0 and never throws, even for unknown names.
                    return 0;
                }

                @Override
                public int getColumnIndexOrThrow(String s) throws IllegalArgumentException {
                    return 0;
                }

                @Override
                public String getColumnName(int i) {
                    return null;
                }

                @Override
                public String[] getColumnNames() {
                    return new String[0];
                }

                @Override
                public int getColumnCount() {
                    return 0;
                }

                @Override
                public byte[] getBlob(int i) {
                    return new byte[0];
                }

                @Override
                public String getString(int i) {
                    return null;
                }

                @Override
                public void copyStringToBuffer(int i, CharArrayBuffer charArrayBuffer) {

                }

                @Override
                public short getShort(int i) {
                    return 0;
                }

                @Override
                public int getInt(int i) {
                    return 0;
                }

                @Override
                public long getLong(int i) {
                    return 0;
                }

                @Override
                public float getFloat(int i) {
                    return 0;
                }

                @Override
                public double getDouble(int i) {
                    return 0;
                }

                @Override
                public int getType(int i) {
                    return 0;
                }

                @Override
                public boolean isNull(int i) {
                    return false;
                }

                @Override
                public void deactivate() {
                }

                @Override
                public boolean requery() {
                    return false;
                }

                @Override
                public void close() {
                }

                @Override
                public boolean isClosed() {
                    // Reports itself as closed from the start; close() does nothing, so closing it
                    // is harmless.
                    return true;
                }

                @Override
                public void registerContentObserver(ContentObserver contentObserver) {
                }

                @Override
                public void unregisterContentObserver(ContentObserver contentObserver) {
                }

                @Override
                public void registerDataSetObserver(DataSetObserver dataSetObserver) {
                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
                }

                @Override
                public void setNotificationUri(ContentResolver contentResolver, Uri uri) {
                }

                @Override
                public Uri getNotificationUri() {
                    return null;
                }

                @Override
                public boolean getWantsAllOnMoveCalls() {
                    return false;
                }

                @Override
                public Bundle getExtras() {
                    return null;
                }

                @Override
                public void setExtras(Bundle bundle) {
                }

                @Override
                public Bundle respond(Bundle bundle) {
                    return null;
                }
            };
        } else {
            if (!((Object) adapter instanceof SQLiteDatabase)) {
                result = adapter.query(table, columns, where, parameters, null, null, orderBy);
            } else {
                result = SQLiteInstrumentation.query((SQLiteDatabase) (Object) adapter, table, columns, where, parameters, null, null, orderBy);
            }
        }

        return result;
    }

    /**
     * Count the rows of a table.
     *
     * @param adapter  Database adapter used for this database access.
     * @param table    Name of the table to get records from.
     * @param columns  String array of the columns to query.
     * @return number of rows in the table.
     */
    public int getCount(DatabaseAdapter adapter, String table, String[] columns) {
        // Reads every row with no filter only to count them; a closed database gives 0.
        Cursor cursor = getCursor(adapter, new QueryCriteria(), table, columns);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Saves a list of DatabaseRow objects to the database, inserting the values once per object.
     *
     * @param adapter       Database adapter used for this database access.
     * @param objectsToSave Objects to be insert in the database.
     * @param table         Name of the table to insert the records into.
     * @param values        ContentValues to save to the database.
     */
    public <T extends DatabaseRow> void save(DatabaseAdapter adapter, List<T> objectsToSave, String table, ContentValues values) {
        for (T objectToSave : objectsToSave) {
            save(adapter, objectToSave, table, values);
        }
    }

    /**
     * @param adapter      Database adapter used for this database access.
     * @param objectToSave The object we want to save.
     * @param table        Name of the table to insert the records into.
     * @param values       ContentValues to save to the database.
     */
    protected <T extends DatabaseRow> void save(DatabaseAdapter adapter, T objectToSave, String table, ContentValues values) {
        if(!((Object) adapter instanceof SQLiteDatabase)) {
            // "foo" is the null column hack: it names a column to insert as NULL when values is
            // empty.
            adapter.insert(table, "foo", values);
        } else {
            SQLiteInstrumentation.insert((SQLiteDatabase) (Object) adapter, table, "foo", values);
        }
    }
}
