/*
 * Puts an SQLCipher connection behind the DatabaseAdapter interface. Queries, writes and
 * transaction calls are forwarded to the connection through currentDatabase, which calls
 * validateDatabase first. When the connection is closed, validateDatabase replaces it with
 * reopen(), which subclasses override to open it another way. Background tasks bracket their work
 * with lockDoInBackground and unlockDoInBackground, and close takes the same lock.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.concurrent.locks.ReentrantLock;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Database adapter over an SQLCipher database opened with a password. Like ReopenableDatabase it
 * keeps the path, reopens the database when the connection was closed, and holds a fair lock
 * during background tasks and while closing.
 */
public class CipherDatabaseAdapter implements DatabaseAdapter {

    /**
     * Fair, so waiting threads get the lock in arrival order. It is reentrant, so a thread already
     * holding it for a task can still call close.
     */
    private final ReentrantLock lock = new ReentrantLock(true);
    private SQLiteDatabase database;
    /**
     * Taken from the first connection and used for every reopen, even after the connection object
     * has been replaced.
     */
    protected final String path;
    protected final String password;

    public CipherDatabaseAdapter(SQLiteDatabase database, String password) {
        this.database = database;
        this.password = password;
        this.path = database.getPath();
    }

    /** Opens the database at the path again with the password. */
    protected SQLiteDatabase reopen() throws DatabaseAgentException {
        return DatabaseAgent.openCipherDatabase(path, password);
    }

    /**
     * Each forwarded call goes through here, so a connection closed by close() is reopened on the
     * next use.
     */
    private SQLiteDatabase currentDatabase() {
        validateDatabase();
        return database;
    }

    @Override
    public boolean validateDatabase() {
        // An open connection is reused; only a closed one is replaced.
        if (!database.isOpen()) {
            try {
                database = reopen();
            } catch (DatabaseAgentException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    public void lockDoInBackground() {
        // Must be paired with unlockDoInBackground on the same thread. ReentrantLock.unlock throws
        // IllegalMonitorStateException when the calling thread does not hold the lock.
        lock.lock();
    }

    @Override
    public void unlockDoInBackground() {
        lock.unlock();
    }

    @Override
    public void beginTransaction() {
        currentDatabase().beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        currentDatabase().setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        currentDatabase().endTransaction();
    }

    @Override
    public boolean yieldIfContendedSafely() {
        return currentDatabase().yieldIfContendedSafely();
    }

    @Override
    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return currentDatabase().yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    @Override
    public void close() {
        // Waits for a background task that holds the lock, so the connection is not closed in the
        // middle of a task.
        lock.lock();
        try {
            database.close();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return currentDatabase().insert(table, nullColumnHack, values);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return currentDatabase().update(table, values, whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return currentDatabase().delete(table, whereClause, whereArgs);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        // Both short overloads pass to the full query with distinct false and a null limit, which
        // means no limit.
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public Cursor query(boolean distinct, String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return currentDatabase().query(distinct, table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return currentDatabase().rawQuery(sql, selectionArgs);
    }

    @Override
    public void execSQL(String sql) throws Exception {
        currentDatabase().execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] parameters) throws Exception {
        currentDatabase().execSQL(sql, parameters);
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * Unlike the forwarded calls, this reports the current connection as it is, without reopening
     * it.
     */
    @Override
    public boolean isOpen() {
        return database.isOpen();
    }
}
