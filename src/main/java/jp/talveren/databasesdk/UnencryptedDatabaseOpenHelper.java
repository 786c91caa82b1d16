package jp.talveren.databasesdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import unnamed.ReopenableDatabase;

/**
 * Wraps a platform helper; the database is opened writable and needs no password.
 */
public abstract class UnencryptedDatabaseOpenHelper
{
    private SQLiteOpenHelper helper;

    /**
     * Creates the helper for the named database; it runs onCreate and onUpgrade with an adapter over
     * the database when the stored version differs from the given one.
     */
    protected UnencryptedDatabaseOpenHelper(Context context, String name, int version)
    {
        this.helper = new SQLiteOpenHelper(context, name, null, version)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                UnencryptedDatabaseOpenHelper.this.onCreate(new ReopenableDatabase(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
                UnencryptedDatabaseOpenHelper.this.onUpgrade(new ReopenableDatabase(db), oldVersion, newVersion);
            }
        };
    }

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
