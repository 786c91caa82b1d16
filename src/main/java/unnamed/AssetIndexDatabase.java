/*
 * Read-only lookup of one row by path in the table named by tableName, returning its path and md5
 * columns in a pooled AssetEntry; IndexManager uses it as the bundled index that FlushRunnable and
 * the loaders compare against.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import jp.talveren.assetloader.index.database.Database;

/**
 * A helper class to manage database creation and version management.
 */
public final class AssetIndexDatabase extends Database {

    public final static String WIDTH        = "width";
    public final static String HEIGHT       = "height";

    public final static String[] mColumnTitles = { "path", "md5" };

    /** Name of the table that is queried. */
    public String tableName;

    protected AssetIndexDatabase() {
        super(null, null, null, 0);
    }

    /** Does nothing; the table is not created here. */
    @Override
    public final void onCreate(SQLiteDatabase arg0) {
    }

    /**
     * Returns null when there is no handle or no key, when the query throws (the exception is
     * swallowed, so c stays null), or when no row matches; tableName goes into the query
     * unchanged, so it must be set before this is called.
     */
    public final AssetEntry findEntry(final String key) {
        if ( this.database == null || key == null) return null;
        final String where = "path = ? ";
        final String[] whereArgs = {key};
        Cursor c = null;

        try {
            final SQLiteDatabase db = this.database;
            c = !(db instanceof SQLiteDatabase) ? db.query(
                    tableName,
                    mColumnTitles,
                    where, whereArgs, null, null, null)
                    : SQLiteInstrumentation.query(
                            db,
                            tableName,
                          mColumnTitles,
                          where, whereArgs, null, null, null);
        } catch (Exception e) {
        }
        // Only the first matching row is read, and the cursor is closed whether or not a row
        // matched.
        if ( c != null && c.moveToNext()) {
            final AssetEntry assetEntry = AssetEntry.Pool.obtain();
            assetEntry.path   = c.getString(c.getColumnIndex("path"));
            assetEntry.md5    = c.getString(c.getColumnIndex("md5"));
            c.close();
            return assetEntry;
        } else if ( c != null) {
            c.close();
        }
        return null;
    }

}
