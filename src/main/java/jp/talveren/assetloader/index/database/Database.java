/*
 * Gives a SQLiteOpenHelper base for one table whose rows are found by a path column and carry an
 * md5 column. Subclasses create the table in onCreate and set the protected database field.
 * updateByPath and clearTable do nothing while that field is null. A schema version change drops
 * the table and rebuilds it through onCreate, so stored rows are lost.
 */
package jp.talveren.assetloader.index.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import jp.talveren.assetloader.Logger;

public abstract class Database extends SQLiteOpenHelper
{
    public static final String    COLUMN_ID     = "_id";
    public static final String    PATH          = "path";
    public static final String    MD5           = "md5";

    private final String          tableName;
    protected SQLiteDatabase      database;

    public Database(Context context, String name, String tableName, int version)
    {
        // Passes a null cursor factory, so queries return the platform's default cursors.
        super(context, name, null, version);

        this.tableName = tableName;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          int oldVersion,
                          int newVersion)
    {
        String logMessage = "Upgrading database from version " + oldVersion
                + " to " + newVersion + ", which will destroy all old data";

        Logger.logWarn(Logger.DATABASE_TAG, logMessage);

        String sql = "DROP TABLE IF EXISTS " + this.tableName;
        if(!(database instanceof SQLiteDatabase))
        {
            database.execSQL(sql);
        }
        else
        {
            SQLiteInstrumentation.execSQL(database, sql);
        }
        // Recreates the schema right after the drop so the table exists again for later calls.
        this.onCreate(database);

    }

    @Override
    public void close()
    {
        this.database.close();
    }

    /**
     * Update values for the record located by path
     */
    public final boolean updateByPath(ContentValues values)
    {
        boolean updated = false;
        if (this.database != null)
        {
            // The path to match is read from the same values being written, so the caller must put
            // PATH in them.
            String[] params = new String[]{values.getAsString(PATH)};
            int result;
            if(!(this.database instanceof SQLiteDatabase))
            {
                result = this.database.update(this.tableName, values, PATH + " = ? ", params);
            }
            else
            {
                result = SQLiteInstrumentation.update(this.database, this.tableName, values, PATH + " = ? ", params);
            }
            // update returns the number of rows changed; for example 0 when no row has that path,
            // which gives false.
            updated = (result > 0);
        }
        return updated;
    }

    /**
     * Drop all records from the table
     */
    public final void clearTable()
    {
        if (this.database != null)
        {
            if(!(this.database instanceof SQLiteDatabase))
            {
                // A null where clause removes every row while the table itself stays in place.
                this.database.delete(this.tableName, null, null);
            }
            else
            {
                SQLiteInstrumentation.delete(this.database, this.tableName, null, null);
            }
        }
    }

}
