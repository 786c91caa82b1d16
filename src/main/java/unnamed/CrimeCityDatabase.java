package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * This class holds the SQLite database of the downloadables table.
 */
public final class CrimeCityDatabase {

    /** Make the query for the table creation! */
    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " +
            "downloadables(_id integer primary key autoincrement, " +
            "plist text not null, " +
            "plist_table text not null, " +
            "time text not null, " +
            "downloaded text not null)";

    /** Used for specifying the database version. */
    public static final int DATABASE_VERSION = 0x1;

    /** Reference to database helper */
    private final DatabaseHelper dbHelper;

    /** The writable database of the application. */
    public final SQLiteDatabase database;


    /**
     * Create a new instance of your database using a class extends of SQLiteOpenHelper.
     */
    public CrimeCityDatabase(final Context context) {
        // The version stays at 1, so onUpgrade, which is empty, never runs for an existing
        // database.
        this.dbHelper = new DatabaseHelper(context, "crimecity_db", null, DATABASE_VERSION);
        // The database is opened writable in the constructor, so onCreate runs here on first use,
        // on the calling thread.
        this.database = dbHelper.getWritableDatabase();
    }


    /**
     * SQLite helper class which creates the tables of the database.
     */
    final class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Pass the database name and version down to the super class.
         */
        public DatabaseHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
            super(context, name, factory, version);
        }


        /**
         * Here you will run SQL queries to create all the tables for the database.
         */
        @Override
        public void onCreate(final SQLiteDatabase db) {
            final String sql = CREATE_TABLE_SQL;
            // The parameter is already declared as SQLiteDatabase, so this test fails only for
            // null and the instrumented path is taken in practice.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql);
            } else {
                SQLiteInstrumentation.execSQL(db, sql);
            }
        }


        /**
         * Nothing to do on upgrade.
         */
        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        }

    }
}
