/*
 * Maps rows of the areaProp table, each placing a Prop in an Area at an isometric x/y position
 * with a direction string, to immutable objects and back. The constructor reads columns through a
 * ContentReader and resolves the Area and Prop from their ids. writeTo emits the same columns. The
 * static members supply the content URI, projection, table DDL and a positional bulk insert. The
 * COLUMNS enum names every column, and projection and the insert statement list those columns in
 * enum order.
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

public class AreaProp extends CachedEntity {

    public final int id;
    public final int areaId;
    /**
     * Not a stored column: looked up through the reader from areaId, and only areaId is written
     * back.
     */
    public final Area area;
    public final int propId;
    public final Prop prop;
    public final int isoX;
    public final int isoY;
    public final String isoDirection;

    /**
     * Each column is read by its COLUMNS constant. The two related objects come from getEntity
     * with the id just read, not from columns of their own.
     */
    public AreaProp(ContentReader c) {
        super(c);

        id = c.getInt(AreaProp.COLUMNS.ID);
        areaId = c.getInt(AreaProp.COLUMNS.AREA_ID);
        area = c.getEntity(Area.class, areaId);
        propId = c.getInt(AreaProp.COLUMNS.PROP_ID);
        prop = c.getEntity(Prop.class, propId);
        isoX = c.getInt(AreaProp.COLUMNS.ISO_X);
        isoY = c.getInt(AreaProp.COLUMNS.ISO_Y);
        isoDirection = c.getString(AreaProp.COLUMNS.ISO_DIRECTION);
    }

    /**
     * Only the six data columns and the version go out, so area and prop are carried solely by
     * their ids.
     */
    @Override
    public void writeTo(ContentValuesWriter writer, String version) {
        writer.putInt(AreaProp.COLUMNS.ID, id);
        writer.putInt(AreaProp.COLUMNS.AREA_ID, areaId);
        writer.putInt(AreaProp.COLUMNS.PROP_ID, propId);
        writer.putInt(AreaProp.COLUMNS.ISO_X, isoX);
        writer.putInt(AreaProp.COLUMNS.ISO_Y, isoY);
        writer.putString(AreaProp.COLUMNS.ISO_DIRECTION, isoDirection);
        // versionless writers leave out the version column
        if (!(writer instanceof VersionlessContentValues)) {
            writer.putString(AreaProp.COLUMNS.VERSION, version);
        }
    }

    /**
     * The provider's CONTENT_URI plus "/areaProp", the same name createTable uses for the table.
     */
    public static final Uri contentUri = Uri.parse(RPGPlusProvider.CONTENT_URI + "/areaProp");
    /**
     * Follows enum declaration order, so each constant's getIndex() (its ordinal) equals its
     * position here. For example, ISO_X is ordinal 3 and the fourth entry.
     */
    public static final String[] projection = { AreaProp.COLUMNS.ID.getColumnName(), AreaProp.COLUMNS.AREA_ID.getColumnName(), AreaProp.COLUMNS.PROP_ID.getColumnName(), AreaProp.COLUMNS.ISO_X.getColumnName(), AreaProp.COLUMNS.ISO_Y.getColumnName(), AreaProp.COLUMNS.ISO_DIRECTION.getColumnName(), AreaProp.COLUMNS.VERSION.getColumnName() };

    /**
     * Returns a new metadata object on every call, pairing the URI and projection with ID as the
     * key column.
     */
    public static ContentMetadata getMetadata() {
        return new ContentMetadata(contentUri, projection, AreaProp.COLUMNS.ID);
    }

    /**
     * The composite key (_id, version) allows one row per id for each version string. A second
     * insert with the same pair breaks the key constraint. isoDirection and version are text, and
     * the rest are integers.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE areaProp (" + AreaProp.COLUMNS.ID.getColumnName() + " integer, " + AreaProp.COLUMNS.AREA_ID.getColumnName() + " integer, " + AreaProp.COLUMNS.PROP_ID.getColumnName() + " integer, " + AreaProp.COLUMNS.ISO_X.getColumnName() + " integer, " + AreaProp.COLUMNS.ISO_Y.getColumnName() + " integer, " + AreaProp.COLUMNS.ISO_DIRECTION.getColumnName() + " text, " + AreaProp.COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY (" + AreaProp.COLUMNS.ID.getColumnName() + ", " + AreaProp.COLUMNS.VERSION.getColumnName() + "));");
    }

    /**
     * oldVer and newVer are not consulted. Any upgrade drops the table with all its rows and
     * recreates it empty.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVer, int newVer) {
        db.execSQL("DROP TABLE IF EXISTS areaProp;");
        createTable(db);
    }

    /**
     * Seven placeholders in projection order, which bindValues fills by position 1 to 7.
     */
    public static String getBulkInsertString() {
        return "INSERT INTO areaProp ( " + AreaProp.COLUMNS.ID.getColumnName() + ", " + AreaProp.COLUMNS.AREA_ID.getColumnName() + ", " + AreaProp.COLUMNS.PROP_ID.getColumnName() + ", " + AreaProp.COLUMNS.ISO_X.getColumnName() + ", " + AreaProp.COLUMNS.ISO_Y.getColumnName() + ", " + AreaProp.COLUMNS.ISO_DIRECTION.getColumnName() + ", " + AreaProp.COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * Numeric columns pass through getAsLong and are unboxed for bindLong, so each must be present
     * in values or a NullPointerException is thrown. A null or missing text column is bound as an
     * empty string, e.g. an absent isoDirection is stored as "" rather than NULL.
     */
    public static void bindValues(SQLiteStatement bulkInsert, ContentValues values) {
        bulkInsert.bindLong(1, values.getAsLong(AreaProp.COLUMNS.ID.getColumnName()));
        bulkInsert.bindLong(2, values.getAsLong(AreaProp.COLUMNS.AREA_ID.getColumnName()));
        bulkInsert.bindLong(3, values.getAsLong(AreaProp.COLUMNS.PROP_ID.getColumnName()));
        bulkInsert.bindLong(4, values.getAsLong(AreaProp.COLUMNS.ISO_X.getColumnName()));
        bulkInsert.bindLong(5, values.getAsLong(AreaProp.COLUMNS.ISO_Y.getColumnName()));
        String valISO_DIRECTION = values.getAsString(AreaProp.COLUMNS.ISO_DIRECTION.getColumnName());
        bulkInsert.bindString(6, valISO_DIRECTION == null ? "" : valISO_DIRECTION);
        String valVERSION = values.getAsString(AreaProp.COLUMNS.VERSION.getColumnName());
        bulkInsert.bindString(7, valVERSION == null ? "" : valVERSION);
    }

    /**
     * Each constant pairs the database column name with the name getFileName returns. They can
     * differ, e.g. ID is "_id" in the table but "id" as a file name.
     */
    public enum COLUMNS implements ColumnDefinition {
            ID("_id", "id"),
            AREA_ID("areaId", "area_id"),
            PROP_ID("propId", "prop_id"),
            ISO_X("isoX", "iso_x"),
            ISO_Y("isoY", "iso_y"),
            ISO_DIRECTION("isoDirection", "iso_direction"),
            VERSION("version", "");

            private final String columnName;
            private final String fileName;

            private COLUMNS(String columnName, String fileName) {
                this.columnName = columnName;
                this.fileName = fileName;
            }

            /**
             * Uses the ordinal, so inserting or moving a constant shifts the index of every column
             * after it.
             */
            @Override
            public int getIndex() {
                return this.ordinal();
            }

            @Override
            public String getColumnName() {
                return this.columnName;
            }

            @Override
            public String getFileName() {
                return this.fileName;
            }
        }
}
