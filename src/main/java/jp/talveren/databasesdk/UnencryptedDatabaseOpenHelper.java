package jp.talveren.databasesdk;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wraps a platform helper; the database is opened writable and needs no password.
 */
public abstract class UnencryptedDatabaseOpenHelper
{
    private SQLiteOpenHelper helper;

    public abstract void onCreate(DatabaseAdapter adapter);

    public abstract void onUpgrade(DatabaseAdapter adapter, int oldVersion, int newVersion);

    /**
     * Synchronized so only one thread opens the database through the helper at a time.
     */
    public synchronized final SQLiteDatabase getDatabase()
    {
        return helper.getWritableDatabase();
    }
}
