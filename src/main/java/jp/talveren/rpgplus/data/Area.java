/*
 * Maps one area row between a ContentReader, a ContentValuesWriter and the area SQLite table, in
 * the same shape as AnimationMap. The constructor reads the columns, and writeTo writes them back.
 * Static helpers give the projection, URI, DDL and a positional insert with its binder. The
 * COLUMNS enum fixes the column order that every helper repeats, and rows are keyed by id plus
 * version.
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

public class Area extends CachedEntity {

    public final int id;

    public final String name;

    public final String areaType;

    public final boolean isComingSoon;

    public final int unlockLevel;

    public final int isAvailable;

    public Area(ContentReader data) {
        super(data);
        id = data.getInt(Area.COLUMNS.ID);
        name = data.getString(Area.COLUMNS.NAME);
        areaType = data.getString(Area.COLUMNS.AREA_TYPE);
        // isComingSoon is read as a boolean while isAvailable stays a raw int, although
        // createTable gives both an integer column.
        isComingSoon = data.getBoolean(Area.COLUMNS.IS_COMING_SOON);
        unlockLevel = data.getInt(Area.COLUMNS.UNLOCK_LEVEL);
        isAvailable = data.getInt(Area.COLUMNS.IS_AVAILABLE);
    }

    @Override
    public void writeTo(ContentValuesWriter data, String version) {
        data.put(Area.COLUMNS.ID, id);
        data.put(Area.COLUMNS.NAME, name);
        data.put(Area.COLUMNS.AREA_TYPE, areaType);
        data.put(Area.COLUMNS.IS_COMING_SOON, isComingSoon);
        data.put(Area.COLUMNS.UNLOCK_LEVEL, unlockLevel);
        data.put(Area.COLUMNS.IS_AVAILABLE, isAvailable);
        // Versionless writers get six values with no version key; all other writers also get the
        // version.
        if (!(data instanceof VersionlessContentValues)) {
            data.put(Area.COLUMNS.VERSION, version);
        }
    }

    /**
     * The order must match the ordinals in Area.COLUMNS.
     */
    public static final String[] PROJECTION = {
        Area.COLUMNS.ID.getColumnName(),
        Area.COLUMNS.NAME.getColumnName(),
        Area.COLUMNS.AREA_TYPE.getColumnName(),
        Area.COLUMNS.IS_COMING_SOON.getColumnName(),
        Area.COLUMNS.UNLOCK_LEVEL.getColumnName(),
        Area.COLUMNS.IS_AVAILABLE.getColumnName(),
        Area.COLUMNS.VERSION.getColumnName()
    };

    /**
     * Appends the table name to the provider's base URI.
     */
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/area");

    public static ContentMetadata getMetadata() {
        return new ContentMetadata(CONTENT_URI, Area.PROJECTION, Area.COLUMNS.ID);
    }

    /**
     * Only the composite (_id, version) key is declared, with no secondary indexes. Plain CREATE
     * TABLE fails if area already exists, so upgradeTable drops it first.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE area (");
        sb.append(Area.COLUMNS.ID.getColumnName()).append(" integer, ");
        sb.append(Area.COLUMNS.NAME.getColumnName()).append(" text, ");
        sb.append(Area.COLUMNS.AREA_TYPE.getColumnName()).append(" text, ");
        sb.append(Area.COLUMNS.IS_COMING_SOON.getColumnName()).append(" integer, ");
        sb.append(Area.COLUMNS.UNLOCK_LEVEL.getColumnName()).append(" integer, ");
        sb.append(Area.COLUMNS.IS_AVAILABLE.getColumnName()).append(" integer, ");
        sb.append(Area.COLUMNS.VERSION.getColumnName()).append(" text, ");
        sb.append("PRIMARY KEY (").append(Area.COLUMNS.ID.getColumnName()).append(", ").append(Area.COLUMNS.VERSION.getColumnName()).append(")");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * Drops and rebuilds the table regardless of oldVersion and newVersion, discarding every
     * stored area row.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS area;");
        createTable(db);
    }

    public static String getBulkInsertString() {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ");
        sb.append("area");
        sb.append(" ( ");
        sb.append(Area.COLUMNS.ID.getColumnName()).append(", ");
        sb.append(Area.COLUMNS.NAME.getColumnName()).append(", ");
        sb.append(Area.COLUMNS.AREA_TYPE.getColumnName()).append(", ");
        sb.append(Area.COLUMNS.IS_COMING_SOON.getColumnName()).append(", ");
        sb.append(Area.COLUMNS.UNLOCK_LEVEL.getColumnName()).append(", ");
        sb.append(Area.COLUMNS.IS_AVAILABLE.getColumnName()).append(", ");
        sb.append(Area.COLUMNS.VERSION.getColumnName());
        // Seven placeholders in the column order above; bindValues fills indexes 1 to 7 in that
        // same order.
        sb.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?)");
        return sb.toString();
    }

    public static void bindValues(SQLiteStatement insertStatement, ContentValues data) {
        // The id, isComingSoon, unlockLevel and isAvailable keys must be present. A null from
        // getAsLong fails when it is unboxed to the long that bindLong takes.
        insertStatement.bindLong(1, data.getAsLong(Area.COLUMNS.ID.getColumnName()));
        String name = data.getAsString(Area.COLUMNS.NAME.getColumnName());
        // A missing name is stored as empty text rather than NULL; areaType and version get the
        // same treatment.
        if (name == null) name = "";
        insertStatement.bindString(2, name);
        String areaType = data.getAsString(Area.COLUMNS.AREA_TYPE.getColumnName());
        if (areaType == null) areaType = "";
        insertStatement.bindString(3, areaType);
        insertStatement.bindLong(4, data.getAsLong(Area.COLUMNS.IS_COMING_SOON.getColumnName()));
        insertStatement.bindLong(5, data.getAsLong(Area.COLUMNS.UNLOCK_LEVEL.getColumnName()));
        insertStatement.bindLong(6, data.getAsLong(Area.COLUMNS.IS_AVAILABLE.getColumnName()));
        String version = data.getAsString(Area.COLUMNS.VERSION.getColumnName());
        if (version == null) version = "";
        insertStatement.bindString(7, version);
    }

    /**
     * Declaration order defines getIndex and must stay in step with PROJECTION. ID is the only
     * constant whose column name, "_id", differs from its field name.
     */
    public enum COLUMNS implements ColumnDefinition {
                ID("_id", "id"),
                NAME("name", "name"),
                AREA_TYPE("areaType", "area_type"),
                IS_COMING_SOON("isComingSoon", "is_coming_soon"),
                UNLOCK_LEVEL("unlockLevel", "unlock_level"),
                IS_AVAILABLE("isAvailable", "is_available"),
                VERSION("version", "");

                private final String columnName;

                private final String fileName;

                COLUMNS(String columnName, String fileName) {
                    this.columnName = columnName;
                    this.fileName = fileName;
                }

                /**
                 * Returns the declaration position; for example, UNLOCK_LEVEL gives 4, matching
                 * its place in PROJECTION.
                 */
                @Override
                public int getIndex() {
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
