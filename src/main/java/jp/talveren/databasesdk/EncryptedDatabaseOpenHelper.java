/*
 * Wraps an SQLCipher open helper so subclasses handle schema creation and upgrades through a
 * DatabaseAdapter rather than the raw database. Each callback wraps the handle it gets in a
 * CipherDatabaseAdapter. getDatabase opens a writable database keyed with the stored password.
 */
package jp.talveren.databasesdk;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import unnamed.CipherDatabaseAdapter;

public abstract class EncryptedDatabaseOpenHelper
{
    private SQLiteOpenHelper helper;
    private String           password;

    /**
     * Creates the helper for the named database; it runs onCreate and onUpgrade with an adapter over
     * the database when the stored version differs from the given one.
     */
    protected EncryptedDatabaseOpenHelper(Context context, String name, int version, String password)
    {
        this.password = password;
        this.helper = new SQLiteOpenHelper(context, name, null, version)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                // The anonymous helper reads the constructor's password parameter, not the field,
                // when it builds each adapter.
                EncryptedDatabaseOpenHelper.this.onCreate(new CipherDatabaseAdapter(db, password));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
                EncryptedDatabaseOpenHelper.this.onUpgrade(new CipherDatabaseAdapter(db, password), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(DatabaseAdapter adapter);

    public abstract void onUpgrade(DatabaseAdapter adapter, int oldVersion, int newVersion);

    public synchronized final SQLiteDatabase getDatabase()
    {
        // Synchronized so that two threads cannot run the helper's open and upgrade steps at the
        // same time.
        return helper.getWritableDatabase(password);
    }
}
