package jp.talveren.databasesdk;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Database access used by DatabaseAgent tasks and DatabaseTable, with locking and transaction
 * calls beside the usual SQLite operations.
 */
public interface DatabaseAdapter {

    /* -- Database concurrency control methods -- */

    public void lockDoInBackground();

    /**
     * Release the lock taken by lockDoInBackground
     */
    public void unlockDoInBackground();

    /**
     * Every beginTransaction call needs a matching endTransaction; the changes are kept only if
     * setTransactionSuccessful was called before it.
     */
    public void beginTransaction();

    public void setTransactionSuccessful();

    public void endTransaction();

    /**
     * Returns true when the lock was yielded to another thread that was waiting for it.
     */
    public boolean yieldIfContendedSafely();

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay);

    public void close();

    /* -- Database access methods -- */

    public long insert(String table, String nullColumnHack, ContentValues values);

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    public int delete(String table, String whereClause, String[] whereArgs);

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy);

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit);

    public Cursor query(boolean distinct, String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit);

    public Cursor rawQuery(String sql, String[] selectionArgs);

    /**
     * Execute a statement on the database.  Database provider client makes
     * no guarantee of thrown exceptions.  Note that the statement parameter
     * may still contain '?' characters that can be escaped with the bindArgs parameter.
     * @param sql - sql string
     * @throws on an error
     */
    public void execSQL(String sql) throws Exception;

    /**
     * Execute a statement on the database.  Database provider client makes
     * no guarantee of thrown exceptions.  Note that the statement parameter
     * may still contain '?' characters that can be escaped with the bindArgs parameter.
     * @param sql - sql string
     * @param parameters - array of parameters
     * @throws on an error
     */
    public void execSQL(String sql, Object[] parameters) throws Exception;

    /**
     * Returns the file name for this database.
     * @return - file name of database
     */
    public String getPath();

    /**
     * Validate whether the database is stable and may be accessed.
     * @return whether the database may be accessed
     */
    public boolean validateDatabase();

    /**
     * DatabaseTable checks this before querying and returns an empty cursor when it is false.
     */
    public boolean isOpen();
}
