package jp.talveren.databasesdk;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Wraps an SQLCipher helper; the database is opened writable with the stored password.
 */
public abstract class EncryptedDatabaseOpenHelper
{
    private SQLiteOpenHelper helper;
    private String           password;

    public abstract void onCreate(DatabaseAdapter adapter);

    public abstract void onUpgrade(DatabaseAdapter adapter, int oldVersion, int newVersion);

    /**
     * Synchronized so only one thread opens the database through the helper at a time.
     */
    public synchronized final SQLiteDatabase getDatabase()
    {
        return helper.getWritableDatabase(password);
    }
}
