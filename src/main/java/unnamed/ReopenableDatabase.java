/*
 * Wraps one SQLiteDatabase behind the DatabaseAdapter interface and reopens it on demand: most
 * operations first call currentDatabase(), which swaps in a fresh connection from the open helper,
 * or from the stored file path, once the held one has been closed. The path is captured at
 * construction, so reopening by path targets the original file. Operations on a live connection
 * are routed through SQLiteInstrumentation. A separate fair lock is shared by close() and the
 * lockDoInBackground()/unlockDoInBackground() pair, so a close waits for background work that
 * holds it.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.concurrent.locks.ReentrantLock;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.databasesdk.UnencryptedDatabaseOpenHelper;

/**
 * Database that stores the connection but can be reopened if the connection is lost.
 */
public final class ReopenableDatabase implements DatabaseAdapter {
    /**
     * Fair lock held while closing and during background operations.
     */
    private final ReentrantLock lock;

    /**
     * The SQLiteDatabase open connection.
     */
    private SQLiteDatabase database;

    /**
     * The path to the file.
     */
    private final String path;

    /**
     * Database open helper used to reopen the database; null if the database is reopened by path.
     */
    private final UnencryptedDatabaseOpenHelper openHelper;

    /**
     * @param database the SQLiteDatabase open connection.
     * @param openHelper the helper object to reopen the database.
     */
    private ReopenableDatabase(SQLiteDatabase database, UnencryptedDatabaseOpenHelper openHelper) {
        // Fair ordering means threads blocked in close() or lockDoInBackground() get the lock in
        // the order they asked for it.
        this.lock = new ReentrantLock(true);
        this.database = database;
        this.openHelper = openHelper;
        // Read once here, so the database passed in must not be null. Later reopens by path use
        // this value even after the database field has been replaced.
        this.path = database.getPath();
    }

    /**
     * Note: Doesn't support reopening OpenHelper-based databases.
     *
     * @param database the SQLiteDatabase open connection.
     */
    public ReopenableDatabase(SQLiteDatabase database) {
        // With no helper, openDatabase() always reopens by the stored path.
        this(database, null);
    }

    /**
     * Open the database if necessary. Use the open helper if there is one and
     * {@link DatabaseAgent#openPlainDatabase(String)} otherwise.
     *
     * @return the SQLiteDatabase or null if the database couldn't be opened.
     */
    private SQLiteDatabase openDatabase() {
        SQLiteDatabase result = null;
        // The helper branch lets its exceptions propagate; only the path branch catches a
        // DatabaseAgentException, prints it and leaves result null.
        if (this.openHelper != null) {
            result = this.openHelper.getDatabase();
        } else {
            try {
                result = DatabaseAgent.openPlainDatabase(this.path);
            } catch (DatabaseAgentException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reopen the database if necessary and return it.
     *
     * @return the current SQLiteDatabase; the old connection if the DB couldn't be reopened.
     */
    private synchronized SQLiteDatabase currentDatabase() {
        // Reopening is synchronized on this instance, so only one connection is opened at a time.
        if (!this.database.isOpen()) {
            SQLiteDatabase database = this.openDatabase();
            // On a failed reopen the closed connection is kept and returned, so the caller's
            // operation runs against it; validateDatabase() is the way to learn whether reopening
            // worked.
            if (database != null) {
                this.database = database;
            }
        }
        return this.database;
    }

    @Override
    public final void beginTransaction() {
        // Each transaction call fetches the connection anew, so begin, setTransactionSuccessful
        // and end only reach the same transaction while the connection stays open between them.
        this.currentDatabase().beginTransaction();
    }

    @Override
    public final void close() {
        this.lock.lock();
        try {
            // Closes the held connection directly, without reopening first; the next operation
            // that goes through currentDatabase() sees it closed and opens a new one.
            this.database.close();
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final int delete(String table, String whereClause, String[] whereArgs) {
        int result = 0;
        SQLiteDatabase database = this.currentDatabase();
        // The instanceof test is false only for a null reference, so any connection that
        // currentDatabase() returns takes the SQLiteInstrumentation branch; the same holds for
        // every data operation below.
        if (!(database instanceof SQLiteDatabase)) {
            result = database.delete(table, whereClause, whereArgs);
        } else {
            result = SQLiteInstrumentation.delete(database, table, whereClause, whereArgs);
        }
        return result;
    }

    @Override
    public final void endTransaction() {
        this.currentDatabase().endTransaction();
    }

    @Override
    public final void execSQL(String sql, Object[] bindArgs) throws Exception {
        SQLiteDatabase database = this.currentDatabase();
        if (!(database instanceof SQLiteDatabase)) {
            database.execSQL(sql, bindArgs);
        } else {
            SQLiteInstrumentation.execSQL(database, sql, bindArgs);
        }
    }

    @Override
    public final void execSQL(String sql) throws Exception {
        SQLiteDatabase database = this.currentDatabase();
        if (!(database instanceof SQLiteDatabase)) {
            database.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(database, sql);
        }
    }

    @Override
    public final long insert(String table, String nullColumnHack, ContentValues values) {
        long result = 0;
        SQLiteDatabase database = this.currentDatabase();
        if (!(database instanceof SQLiteDatabase)) {
            result = database.insert(table, nullColumnHack, values);
        } else {
            result = SQLiteInstrumentation.insert(database, table, nullColumnHack, values);
        }
        return result;
    }

    @Override
    public final boolean isOpen() {
        // Reports only the held connection's state and never reopens, unlike the data operations.
        return this.database.isOpen();
    }

    /**
     * Verify the database is open; if not, try to reopen it.
     *
     * @return true if the database is open; false otherwise.
     */
    @Override
    public final synchronized boolean validateDatabase() {
        // Same reopen as currentDatabase(), but a failed reopen is reported as false instead of
        // being hidden behind the old closed connection.
        if (!this.database.isOpen()) {
            SQLiteDatabase database = this.openDatabase();
            if (database != null) {
                this.database = database;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Cursor query(boolean distinct, String table, String[] columns, String selection,
        String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor result = null;
        SQLiteDatabase database = this.currentDatabase();
        if (!(database instanceof SQLiteDatabase)) {
            result = database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } else {
            result = SQLiteInstrumentation.query(database, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
        return result;
    }

    @Override
    public final Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
        String groupBy, String having, String orderBy, String limit) {
        Cursor result = null;
        SQLiteDatabase database = this.currentDatabase();
        if (!(database instanceof SQLiteDatabase)) {
            result = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } else {
            result = SQLiteInstrumentation.query(database, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
        return result;
    }

    @Override
    public final Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
        String groupBy, String having, String orderBy) {
        Cursor result = null;
        SQLiteDatabase database = this.currentDatabase();
        if (!(database instanceof SQLiteDatabase)) {
            result = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } else {
            result = SQLiteInstrumentation.query(database, table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }
        return result;
    }

    @Override
    public final Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor result = null;
        SQLiteDatabase database = this.currentDatabase();
        if (!(database instanceof SQLiteDatabase)) {
            result = database.rawQuery(sql, selectionArgs);
        } else {
            result = SQLiteInstrumentation.rawQuery(database, sql, selectionArgs);
        }
        return result;
    }

    @Override
    public final void setTransactionSuccessful() {
        this.currentDatabase().setTransactionSuccessful();
    }

    @Override
    public final int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int result = 0;
        SQLiteDatabase database = this.currentDatabase();
        if (!(database instanceof SQLiteDatabase)) {
            result = database.update(table, values, whereClause, whereArgs);
        } else {
            result = SQLiteInstrumentation.update(database, table, values, whereClause, whereArgs);
        }
        return result;
    }

    @Override
    public final boolean yieldIfContendedSafely() {
        // Both yield variants act on whichever connection currentDatabase() returns, reopening it
        // first if it was closed.
        return this.currentDatabase().yieldIfContendedSafely();
    }

    @Override
    public final boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return this.currentDatabase().yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    @Override
    public final String getPath() {
        // Goes through currentDatabase(), so asking for the path can itself trigger a reopen; the
        // path returned is that of the current connection.
        return this.currentDatabase().getPath();
    }

    @Override
    public final void lockDoInBackground() {
        // Must be paired with unlockDoInBackground() on the same thread; the lock is reentrant, so
        // that thread can still call close() while holding it.
        this.lock.lock();
    }

    @Override
    public final void unlockDoInBackground() {
        // ReentrantLock throws IllegalMonitorStateException if the calling thread does not hold
        // the lock.
        this.lock.unlock();
    }
}
