/*
 * Wraps an SQLCipher open helper so subclasses handle schema creation and upgrades through a
 * DatabaseAdapter instead of the raw database. The helper's callbacks build a
 * CompressedCipherDatabaseAdapter over the handle they receive. getDatabase opens the database
 * through getReadableDatabase with the stored password.
 */
package jp.talveren.databasesdk;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import unnamed.CompressedCipherDatabaseAdapter;

public abstract class CompressedDatabaseOpenHelper
{
    private SQLiteOpenHelper helper;
    private String           password;

    /**
     * Creates the helper for the named database; it runs onCreate and onUpgrade with an adapter over
     * the database when the stored version differs from the given one.
     */
    protected CompressedDatabaseOpenHelper(Context context, String name, int version, String password)
    {
        this.password = password;
        this.helper = new SQLiteOpenHelper(context, name, null, version)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                // A new adapter is made for each callback, and it holds the constructor's password
                // parameter.
                CompressedDatabaseOpenHelper.this.onCreate(new CompressedCipherDatabaseAdapter(db, password));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
                CompressedDatabaseOpenHelper.this.onUpgrade(new CompressedCipherDatabaseAdapter(db, password), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(DatabaseAdapter adapter);

    public abstract void onUpgrade(DatabaseAdapter adapter, int oldVersion, int newVersion);

    public synchronized final SQLiteDatabase getDatabase()
    {
        // Synchronized so that two threads cannot run the helper's open and upgrade steps at the
        // same time.
        return helper.getReadableDatabase(password);
    }
}
