/*
 * Owns the LocalAssetsIndex SQLite table that records files already on disk: one row per path with
 * md5, width, height, status and creation_date. The schema is built from the parallel column and
 * type arrays, a version 1 database gains creation_date on upgrade, and openDatabase must run
 * before insertEntry or findEntry, which return false or null while there is no open handle.
 * FlushRunnable writes rows here and reads them back to compare against the bundled index.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import jp.talveren.assetloader.Logger;
import jp.talveren.assetloader.index.database.Database;

/**
 * A helper class to manage database creation and version management.
 */
public final class LocalAssetsDatabase extends Database {

    public final static String WIDTH    = "width";
    public final static String HEIGHT   = "height";
    public final static String STATUS   = "status";
    /** Time when the file was first downloaded. */
    public final static String CREATION_DATE = "creation_date";

    /**
     * Index i here pairs with columnTypes[i] when onCreate builds the table, so both arrays must
     * keep the same length and order; findEntry also reads each of these columns by name.
     */
    public final static String[] mColumnTitles = {"path", "md5", WIDTH, HEIGHT, STATUS, CREATION_DATE};

    // The Types section
    private final static String[] columnTypes   = {"TEXT","TEXT", "INTEGER", "INTEGER", "INTEGER", "INTEGER"};


    public LocalAssetsDatabase(Context context) {
        // Version 2 is the version that onUpgrade migrates to from version 1.
        super(context, "LocalAssetsIndex.db", "LocalAssetsIndex", 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase dbObject) {
      // Builds, for example, "create table LocalAssetsIndex(_id integer primary key autoincrement,
      // path TEXT, md5 TEXT, width INTEGER, height INTEGER, status INTEGER, creation_date
      // INTEGER);".
      final StringBuilder sb = new StringBuilder("create table ");
      sb.append("LocalAssetsIndex");
      sb.append('(');
      sb.append("_id");
      sb.append(" integer primary key autoincrement, ");
      for (int i = 0; i < mColumnTitles.length; ++i) {
          sb.append(mColumnTitles[i] + " " + columnTypes[i]);
          // The comma goes only between columns, so the last column is followed directly by the
          // closing parenthesis.
          if (i + 1 < mColumnTitles.length) {
              sb.append(", ");
          }
      }
      sb.append(");");
      final String query = sb.toString();
      if ( !(dbObject instanceof SQLiteDatabase)) {
          dbObject.execSQL(query);
      } else {
          SQLiteInstrumentation.execSQL(dbObject, query);
      }
  }

    @Override
    public final void onUpgrade(SQLiteDatabase dbObject, int oldVersion, int newVersion) {
        // Only the step from version 1 exists; rows already stored get a NULL creation_date, and
        // any other old version leaves the schema untouched.
        if ( oldVersion == 1) {
            dbObject.beginTransaction();
            try {
                final String query = "ALTER TABLE LocalAssetsIndex ADD COLUMN " + CREATION_DATE + " INTEGER";
                if ( !(dbObject instanceof SQLiteDatabase)) {
                    dbObject.execSQL(query);
                } else {
                    SQLiteInstrumentation.execSQL(dbObject, query);
                }
                // Marked successful only after the ALTER runs, so a failure is rolled back in
                // endTransaction; the error is logged and not rethrown.
                dbObject.setTransactionSuccessful();
            } catch (Exception err) {
                Logger.logError(Logger.DATABASE_TAG, String.valueOf(err));
            } finally {
                 dbObject.endTransaction();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void openDatabase() throws SQLException {
        // Stored in the database field that insertEntry and findEntry check before every use.
        this.database = getWritableDatabase();
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Write-ahead logging is turned on only from API 11, the level that introduced
            // enableWriteAheadLogging.
            database.enableWriteAheadLogging();
        }
    }

    /** Inserts a row and returns whether it succeeded. */
    public final boolean insertEntry(ContentValues values) {
        if ( this.database == null || !this.database.isOpen()) return false;

        final long rowId;
        final String[] selectionArgs = new String[1];
        selectionArgs[0] = values.getAsString("path");
        try {
            final SQLiteDatabase db = this.database;
            // SQLiteDatabase.insert returns -1 on failure, which, like a caught exception, makes
            // the method return false.
            rowId = !(db instanceof SQLiteDatabase) ? db.insert("LocalAssetsIndex", null, values) : SQLiteInstrumentation.insert(db, "LocalAssetsIndex", null, values);
        } catch (Exception error) {
            Logger.logError(Logger.DATABASE_TAG, String.valueOf(error));
            return false;
        }
        return rowId != -1;
    }

    /** Looks up the entry stored for the given path. */
    public final AssetEntry findEntry(final String key) {
        if ( this.database == null || !this.database.isOpen() || key == null) return null;
        final String where = "path = ? ";
        final String[] whereArgs = {key};
        Cursor c;
        try {
            final SQLiteDatabase db = this.database;
            c = !(db instanceof SQLiteDatabase) ? db.query("LocalAssetsIndex", LocalAssetsDatabase.mColumnTitles,
                                                                            where, whereArgs, null, null, null) : SQLiteInstrumentation.query(db,
                                                                            "LocalAssetsIndex", LocalAssetsDatabase.mColumnTitles, where, whereArgs, null, null, null);
        } catch (Exception error) {
            Logger.logError(Logger.DATABASE_TAG, String.valueOf(error));
            c = null;
        }
        // Only the first row for the path is read, into an entry from AssetEntry.Pool that callers
        // such as FlushRunnable recycle; the cursor is closed whether or not a row matched.
        if ( c != null && c.moveToNext()) {
            final AssetEntry assetEntry = AssetEntry.Pool.obtain();
            assetEntry.path         = c.getString(c.getColumnIndex("path"));
            assetEntry.md5          = c.getString(c.getColumnIndex("md5"));
            assetEntry.width        = c.getInt(c.getColumnIndex(LocalAssetsDatabase.WIDTH));
            assetEntry.height       = c.getInt(c.getColumnIndex(LocalAssetsDatabase.HEIGHT));
            assetEntry.status       = c.getInt(c.getColumnIndex(LocalAssetsDatabase.STATUS));
            assetEntry.creationDate = c.getLong(c.getColumnIndex(LocalAssetsDatabase.CREATION_DATE));
            c.close();
            return assetEntry;
        } 
        if ( c != null) {
            c.close();
        }
        return null;
    }
}
