// Stand-in for SQLCipher for Android (net.sqlcipher): opens or creates the named database of the
// application through the SQLiteDatabase stand-in (plain SQLite) and runs onCreate/onUpgrade on
// version changes. The password is accepted and not applied.
package net.sqlcipher.database;

import android.content.Context;

/**
 * Caches one connection: getWritableDatabase reopens it unless it is open and writable, then sets
 * the version in one transaction, calling onCreate at stored version 0 and onUpgrade otherwise,
 * including when the stored version is higher.
 */
public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.context = context;
        this.name = name;
        this.factory = factory;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (database != null && database.isOpen() && !database.isReadOnly()) {
            return database;
        }
        if (database != null) {
            database.close();
        }
        java.io.File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file.getPath(), password, factory);
        int current = db.getVersion();
        if (current != version) {
            db.beginTransaction();
            try {
                if (current == 0) {
                    onCreate(db);
                } else {
                    onUpgrade(db, current, version);
                }
                db.setVersion(version);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        database = db;
        return db;
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        if (database != null && database.isOpen()) {
            return database;
        }
        return getWritableDatabase(password);
    }
}
