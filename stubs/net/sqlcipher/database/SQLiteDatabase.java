// Stand-in for SQLCipher for Android (net.sqlcipher), which is not served by Maven Central. It
// hands every call on to Android's own SQLite: the files it opens are plain SQLite files, the
// password is accepted and not applied (there is no cipher here), and a ":cerod:<key>:<path>"
// name opens <path> read-only. Android's SQLite errors come back as the net.sqlcipher exceptions.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.function.Supplier;

public class SQLiteDatabase {

    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;
    public static final int NO_LOCALIZED_COLLATORS = android.database.sqlite.SQLiteDatabase.NO_LOCALIZED_COLLATORS;

    private static final String CEROD_PREFIX = ":cerod:";

    /** Makes the cursors of a database; the stand-in's databases always use Android's cursors. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** Loads the native cipher libraries; Android's SQLite needs none. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags,
                                              SQLiteDatabaseHook hook) {
        if (path.startsWith(CEROD_PREFIX)) {
            // A compressed database is named ":cerod:<key>:<path>" and is read-only.
            path = path.substring(path.indexOf(':', CEROD_PREFIX.length()) + 1);
            flags = (flags & ~OPEN_READWRITE) | OPEN_READONLY;
        }
        final String file = path;
        final int mode = flags;
        SQLiteDatabase result = call(() -> new SQLiteDatabase(
                android.database.sqlite.SQLiteDatabase.openDatabase(file, null, mode)));
        if (hook != null) {
            hook.preKey(result);
            hook.postKey(result);
        }
        try {
            // As SQLCipher does after keying, read the schema: a file that is no database fails here.
            call(() -> {
                Cursor schema = result.database.rawQuery("SELECT count(*) FROM sqlite_master", null);
                schema.getCount();
                schema.close();
                return null;
            });
        } catch (SQLiteException e) {
            result.close();
            throw e;
        }
        return result;
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        return openDatabase(path, password, factory, OPEN_READWRITE | CREATE_IF_NECESSARY, null);
    }

    public void execSQL(String sql) {
        call(() -> { database.execSQL(sql); return null; });
    }

    public void execSQL(String sql, Object[] bindArgs) {
        call(() -> { database.execSQL(sql, bindArgs); return null; });
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return call(() -> database.rawQuery(sql, selectionArgs));
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return call(() -> database.query(distinct, table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return call(() -> database.insert(table, nullColumnHack, values));
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return call(() -> database.update(table, values, whereClause, whereArgs));
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return call(() -> database.delete(table, whereClause, whereArgs));
    }

    public void beginTransaction() {
        call(() -> { database.beginTransaction(); return null; });
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        call(() -> { database.endTransaction(); return null; });
    }

    public boolean yieldIfContendedSafely() {
        return database.yieldIfContendedSafely();
    }

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return database.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public boolean isReadOnly() {
        return database.isReadOnly();
    }

    public String getPath() {
        return database.getPath();
    }

    public int getVersion() {
        return call(() -> database.getVersion());
    }

    public void setVersion(int version) {
        call(() -> { database.setVersion(version); return null; });
    }

    public void close() {
        database.close();
    }

    /** Runs one call on Android's SQLite and gives its errors as the net.sqlcipher ones. */
    private static <T> T call(Supplier<T> operation) {
        try {
            return operation.get();
        } catch (android.database.sqlite.SQLiteDatabaseCorruptException e) {
            throw new SQLiteDatabaseCorruptException(e.getMessage(), e);
        } catch (android.database.sqlite.SQLiteDiskIOException e) {
            throw new SQLiteDiskIOException(e.getMessage(), e);
        } catch (android.database.SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }
}
