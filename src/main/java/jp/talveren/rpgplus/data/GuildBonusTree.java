/*
 * Maps rows of the guildBonusTree table, which holds six integer values per id, to immutable
 * objects and back. A ContentReader fills the fields, writeTo sends them to a ContentValuesWriter,
 * and bindValues feeds a ContentValues row into the statement built by getBulkInsertString. The
 * schema, the projection, the insert columns and the bind positions all share the COLUMNS
 * declaration order. Rows are keyed by id plus version, so the same id may be stored under several
 * version strings.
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

public class GuildBonusTree extends CachedEntity {

    /**
     * Table path appended to the provider's base URI; requests for this type are routed to
     * RPGPlusProvider under guildBonusTree.
     */
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/guildBonusTree");

    /**
     * Array positions 0 to 6 equal the COLUMNS ordinals returned by getIndex, so reordering one
     * list without the other misaligns them.
     */
    public static final String[] PROJECTION = new String[] {
        GuildBonusTree.COLUMNS.ID.getColumnName(),
        GuildBonusTree.COLUMNS.BREADTH.getColumnName(),
        GuildBonusTree.COLUMNS.MAX_LEVEL.getColumnName(),
        GuildBonusTree.COLUMNS.DEPTH.getColumnName(),
        GuildBonusTree.COLUMNS.PREREQ_COUNT.getColumnName(),
        GuildBonusTree.COLUMNS.ITEM_ID.getColumnName(),
        GuildBonusTree.COLUMNS.VERSION.getColumnName()
    };

    public final int rowId;
    public final int breadth;
    public final int maxLevel;
    public final int depth;
    public final int prereqCount;
    public final int itemId;

    public GuildBonusTree(ContentReader reader) {
        super(reader);
        this.rowId = reader.getInt(GuildBonusTree.COLUMNS.ID);
        this.breadth = reader.getInt(GuildBonusTree.COLUMNS.BREADTH);
        this.maxLevel = reader.getInt(GuildBonusTree.COLUMNS.MAX_LEVEL);
        this.depth = reader.getInt(GuildBonusTree.COLUMNS.DEPTH);
        this.prereqCount = reader.getInt(GuildBonusTree.COLUMNS.PREREQ_COUNT);
        this.itemId = reader.getInt(GuildBonusTree.COLUMNS.ITEM_ID);
    }

    @Override
    public void writeTo(ContentValuesWriter writer, String version) {
        writer.putInt(GuildBonusTree.COLUMNS.ID, this.rowId);
        writer.putInt(GuildBonusTree.COLUMNS.BREADTH, this.breadth);
        writer.putInt(GuildBonusTree.COLUMNS.MAX_LEVEL, this.maxLevel);
        writer.putInt(GuildBonusTree.COLUMNS.DEPTH, this.depth);
        writer.putInt(GuildBonusTree.COLUMNS.PREREQ_COUNT, this.prereqCount);
        writer.putInt(GuildBonusTree.COLUMNS.ITEM_ID, this.itemId);
        // A VersionlessContentValues writer receives no version column, and the version argument
        // is then unused.
        if (!( writer instanceof VersionlessContentValues )) {
            writer.putString(GuildBonusTree.COLUMNS.VERSION, version);
        }
    }

    public static ContentMetadata getMetadata() {
        // Packs the URI, the projection and the ID column as key into one ContentMetadata.
        return new ContentMetadata(CONTENT_URI, PROJECTION, GuildBonusTree.COLUMNS.ID);
    }

    public static void createTable(SQLiteDatabase database) {
        // All values except version are integer columns. The key spans _id and version, so (_id 3,
        // version A) and (_id 3, version B) are separate rows while a repeated (3, A) is refused.
        database.execSQL("CREATE TABLE guildBonusTree ("
            + GuildBonusTree.COLUMNS.ID.getColumnName() + " integer, "
            + GuildBonusTree.COLUMNS.BREADTH.getColumnName() + " integer, "
            + GuildBonusTree.COLUMNS.MAX_LEVEL.getColumnName() + " integer, "
            + GuildBonusTree.COLUMNS.DEPTH.getColumnName() + " integer, "
            + GuildBonusTree.COLUMNS.PREREQ_COUNT.getColumnName() + " integer, "
            + GuildBonusTree.COLUMNS.ITEM_ID.getColumnName() + " integer, "
            + GuildBonusTree.COLUMNS.VERSION.getColumnName() + " text, "
            + "PRIMARY KEY (" + GuildBonusTree.COLUMNS.ID.getColumnName() + ", " + GuildBonusTree.COLUMNS.VERSION.getColumnName() + "));");

    }

    /**
     * The version arguments are not consulted: the table is always dropped and rebuilt empty,
     * discarding every stored row.
     */
    public static void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + "guildBonusTree" + ";");
        createTable(database);
    }

    /**
     * Seven columns and seven placeholders, in the same order bindValues uses for positions 1 to
     * 7.
     */
    public static String getBulkInsertString() {
        return "INSERT INTO guildBonusTree" + " ( "
            + GuildBonusTree.COLUMNS.ID.getColumnName() + ", "
            + GuildBonusTree.COLUMNS.BREADTH.getColumnName() + ", "
            + GuildBonusTree.COLUMNS.MAX_LEVEL.getColumnName() + ", "
            + GuildBonusTree.COLUMNS.DEPTH.getColumnName() + ", "
            + GuildBonusTree.COLUMNS.PREREQ_COUNT.getColumnName() + ", "
            + GuildBonusTree.COLUMNS.ITEM_ID.getColumnName() + ", "
            + GuildBonusTree.COLUMNS.VERSION.getColumnName() + " )" + " VALUES (?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * The six numeric values are unboxed from getAsLong, so each key must be present or bindLong
     * throws NullPointerException; only version falls back to an empty string when missing.
     */
    public static void bindValues(SQLiteStatement statement, ContentValues values) {
        statement.bindLong(1, values.getAsLong(GuildBonusTree.COLUMNS.ID.getColumnName()));
        statement.bindLong(2, values.getAsLong(GuildBonusTree.COLUMNS.BREADTH.getColumnName()));
        statement.bindLong(3, values.getAsLong(GuildBonusTree.COLUMNS.MAX_LEVEL.getColumnName()));
        statement.bindLong(4, values.getAsLong(GuildBonusTree.COLUMNS.DEPTH.getColumnName()));
        statement.bindLong(5, values.getAsLong(GuildBonusTree.COLUMNS.PREREQ_COUNT.getColumnName()));
        statement.bindLong(6, values.getAsLong(GuildBonusTree.COLUMNS.ITEM_ID.getColumnName()));
        String version = values.getAsString(GuildBonusTree.COLUMNS.VERSION.getColumnName());
        statement.bindString(7, version == null ? "" : version);
    }

    /**
     * Each constant pairs the SQL column name with the name returned by getFileName, for example
     * maxLevel with max_level and itemId with item_id.
     */
    public enum COLUMNS implements ColumnDefinition {
            ID("_id", "id"),
            BREADTH("breadth", "breadth"),
            MAX_LEVEL("maxLevel", "max_level"),
            DEPTH("depth", "depth"),
            PREREQ_COUNT("prereqCount", "prereq_count"),
            ITEM_ID("itemId", "item_id"),
            VERSION("version", ""),

            ;

            private final String columnName;
            private final String fileName;

            COLUMNS(String columnName, String fileName) {
                this.columnName = columnName;
                this.fileName = fileName;
            }

            /**
             * Returns the declaration position, which matches this column's slot in PROJECTION and
             * in the table definition.
             */
            @Override
            public int getIndex() {
                return ordinal();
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
