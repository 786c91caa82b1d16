/*
 * Maps one row of the areaBuilding table between the content provider, SQLite and the parsed data.
 * The ContentReader constructor fills the final fields and resolves the related Area and Building.
 * writeTo copies the fields back out, adding the game version, and the static helpers create the
 * table, rebuild it on upgrade and bulk-insert rows. COLUMNS is the one list of column names and
 * file keys that every method uses. PROJECTION, the CREATE statement, the INSERT column list and
 * the bind positions must therefore all keep its declaration order.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import jp.talveren.rpgplus.data.util.RPGPlusProvider;

import unnamed.CachedEntity;
import unnamed.ContentMetadata;
import unnamed.ContentValuesWriter;
import unnamed.ContentReader;
import unnamed.VersionlessContentValues;
import unnamed.ColumnDefinition;

/**
 * Read-only row of the areaBuilding table, built from a ContentReader and written back through
 * writeTo; each row is keyed by id together with the game version.
 */
public class AreaBuilding extends CachedEntity {

    /**
     * Content URI under the provider's base URI; getMetadata pairs it with PROJECTION and the ID
     * column for queries.
     */
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/areaBuilding");
    /**
     * Written out in COLUMNS declaration order, so a column's position in this array equals its
     * getIndex value only while the two lists agree.
     */
    public static final String[] PROJECTION = new String[] {
            AreaBuilding.COLUMNS.ID.getColumnName(),
            AreaBuilding.COLUMNS.AREA_ID.getColumnName(),
            AreaBuilding.COLUMNS.BUILDING_ID.getColumnName(),
            AreaBuilding.COLUMNS.ISO_X.getColumnName(),
            AreaBuilding.COLUMNS.ISO_Y.getColumnName(),
            AreaBuilding.COLUMNS.ISO_DIRECTION.getColumnName(),
            AreaBuilding.COLUMNS.JOB_X.getColumnName(),
            AreaBuilding.COLUMNS.JOB_Y.getColumnName(),
            AreaBuilding.COLUMNS.VERSION.getColumnName()
    };
    
    public final int id;
    public final int areaId;
    /**
     * Related Area, looked up through the reader from areaId while the row is built.
     */
    public final Area area;
    public final int buildingId;
    public final Building building;
    public final int isoX;
    public final int isoY;
    public final String isoDirection;
    public final int jobX;
    public final int jobY;

    /**
     * areaId and buildingId are read before the getEntity calls that take them as keys, so each
     * pair must stay in this order.
     */
    public AreaBuilding(ContentReader reader) {
        super(reader);
        id = reader.getInt(AreaBuilding.COLUMNS.ID);
        areaId = reader.getInt(AreaBuilding.COLUMNS.AREA_ID);
        area = reader.getEntity(Area.class, areaId);
        buildingId = reader.getInt(AreaBuilding.COLUMNS.BUILDING_ID);
        building = reader.getEntity(Building.class, buildingId);
        isoX = reader.getInt(AreaBuilding.COLUMNS.ISO_X);
        isoY = reader.getInt(AreaBuilding.COLUMNS.ISO_Y);
        isoDirection = reader.getString(AreaBuilding.COLUMNS.ISO_DIRECTION);
        jobX = reader.getInt(AreaBuilding.COLUMNS.JOB_X);
        jobY = reader.getInt(AreaBuilding.COLUMNS.JOB_Y);
    }

    /**
     * Every data column is written unconditionally. VERSION is added only when the writer is not a
     * VersionlessContentValues, so the same method fills values both for the versioned table and
     * for version-free targets.
     */
    @Override
    public void writeTo(ContentValuesWriter writer, String gameVersion) {
        writer.putInt(AreaBuilding.COLUMNS.ID, id);
        writer.putInt(AreaBuilding.COLUMNS.AREA_ID, areaId);
        writer.putInt(AreaBuilding.COLUMNS.BUILDING_ID, buildingId);
        writer.putInt(AreaBuilding.COLUMNS.ISO_X, isoX);
        writer.putInt(AreaBuilding.COLUMNS.ISO_Y, isoY);
        writer.putString(AreaBuilding.COLUMNS.ISO_DIRECTION, isoDirection);
        writer.putInt(AreaBuilding.COLUMNS.JOB_X, jobX);
        writer.putInt(AreaBuilding.COLUMNS.JOB_Y, jobY);
        if (!(writer instanceof VersionlessContentValues)) {
            writer.putString(AreaBuilding.COLUMNS.VERSION, gameVersion);
        }
    }

    public static ContentMetadata getMetadata() {
        return new ContentMetadata(CONTENT_URI, PROJECTION, AreaBuilding.COLUMNS.ID);
    }

    /**
     * The composite primary key (id, version) lets one id appear once per game version; inserting
     * a second row with the same id and version violates the key.
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE areaBuilding ("
                + AreaBuilding.COLUMNS.ID.getColumnName() + " integer, "
                + AreaBuilding.COLUMNS.AREA_ID.getColumnName() + " integer, "
                + AreaBuilding.COLUMNS.BUILDING_ID.getColumnName() + " integer, "
                + AreaBuilding.COLUMNS.ISO_X.getColumnName() + " integer, "
                + AreaBuilding.COLUMNS.ISO_Y.getColumnName() + " integer, "
                + AreaBuilding.COLUMNS.ISO_DIRECTION.getColumnName() + " text, "
                + AreaBuilding.COLUMNS.JOB_X.getColumnName() + " integer, "
                + AreaBuilding.COLUMNS.JOB_Y.getColumnName() + " integer, "
                + AreaBuilding.COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY ("
                + AreaBuilding.COLUMNS.ID.getColumnName() + ", "
                + AreaBuilding.COLUMNS.VERSION.getColumnName() + "));");
    }

    /**
     * Neither version number changes the outcome: the table is always dropped and recreated empty,
     * so its rows have to be loaded again afterwards.
     */
    public static void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS areaBuilding;");
        AreaBuilding.createTable(database);
    }

    /**
     * Nine placeholders, one per COLUMNS constant in declaration order; bindValues fills them by
     * 1-based position.
     */
    public static String getBulkInsertString() {
        return "INSERT INTO areaBuilding ( "
            + AreaBuilding.COLUMNS.ID.getColumnName() + ", "
            + AreaBuilding.COLUMNS.AREA_ID.getColumnName() + ", "
            + AreaBuilding.COLUMNS.BUILDING_ID.getColumnName() + ", "
            + AreaBuilding.COLUMNS.ISO_X.getColumnName() + ", "
            + AreaBuilding.COLUMNS.ISO_Y.getColumnName() + ", "
            + AreaBuilding.COLUMNS.ISO_DIRECTION.getColumnName() + ", "
            + AreaBuilding.COLUMNS.JOB_X.getColumnName() + ", "
            + AreaBuilding.COLUMNS.JOB_Y.getColumnName() + ", "
            + AreaBuilding.COLUMNS.VERSION.getColumnName()
            + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * Integer columns are read with getAsLong and unboxed, so each integer key must be present in
     * contentValues. The text columns instead fall back to an empty string when absent or null.
     */
    public static void bindValues(SQLiteStatement sqLiteStatement, ContentValues contentValues) {
        sqLiteStatement.bindLong(1, contentValues.getAsLong(AreaBuilding.COLUMNS.ID.getColumnName()));
        sqLiteStatement.bindLong(2, contentValues.getAsLong(AreaBuilding.COLUMNS.AREA_ID.getColumnName()));
        sqLiteStatement.bindLong(3, contentValues.getAsLong(AreaBuilding.COLUMNS.BUILDING_ID.getColumnName()));
        sqLiteStatement.bindLong(4, contentValues.getAsLong(AreaBuilding.COLUMNS.ISO_X.getColumnName()));
        sqLiteStatement.bindLong(5, contentValues.getAsLong(AreaBuilding.COLUMNS.ISO_Y.getColumnName()));
        String isoDirectionTemp = contentValues.getAsString(AreaBuilding.COLUMNS.ISO_DIRECTION.getColumnName());
        if (isoDirectionTemp == null) {
            isoDirectionTemp = "";
        }
        sqLiteStatement.bindString(6, isoDirectionTemp);
        sqLiteStatement.bindLong(7, contentValues.getAsLong(AreaBuilding.COLUMNS.JOB_X.getColumnName()));
        sqLiteStatement.bindLong(8, contentValues.getAsLong(AreaBuilding.COLUMNS.JOB_Y.getColumnName()));

        // Values produced through a VersionlessContentValues carry no version, so such rows are
        // stored with an empty version string as part of their key.
        String versionTemp = contentValues.getAsString(AreaBuilding.COLUMNS.VERSION.getColumnName());
        if (versionTemp == null) {
            versionTemp = "";
        }
        sqLiteStatement.bindString(9, versionTemp);
    }

    /**
     * Each constant pairs the SQLite column name with the key used in the source data file; ID
     * uses Android's conventional _id column name.
     */
    public enum COLUMNS implements ColumnDefinition {

        ID("_id", "id"),
        AREA_ID("areaId", "area_id"),
        BUILDING_ID("buildingId", "building_id"),
        ISO_X("isoX", "iso_x"),
        ISO_Y("isoY", "iso_y"),
        ISO_DIRECTION("isoDirection", "iso_direction"),
        JOB_X("jobX", "job_x"),
        JOB_Y("jobY", "job_y"),
        /**
         * Version has no file key because it is supplied by writeTo, not read from the file.
         */
        VERSION("version", "");

        private final String columnName;
        private final String fileName;

        COLUMNS(String name, String file) {
            this.columnName = name;
            this.fileName = file;
        }

        @Override
        public int getIndex() {
            // Adding or reordering constants shifts the index of every later constant.
            return ordinal();
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getFileName() {
            return fileName;
        }
    }
}
