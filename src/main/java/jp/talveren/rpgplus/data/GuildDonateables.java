/*
 * Maps rows of the guildDonateables table, each a donate type string, a type id and an
 * availability integer per id, to immutable objects and back. The constructor reads from a
 * ContentReader, writeTo writes to a ContentValuesWriter, and bindValues fills the statement from
 * getBulkInsertString out of a ContentValues row. Column order is shared by the projection, the
 * CREATE TABLE text, the insert list and the bind positions, all following COLUMNS. Rows are keyed
 * by id and version together.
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

public class GuildDonateables extends CachedEntity {

    /**
     * Table path appended to the provider's base URI, routing this type to RPGPlusProvider under
     * guildDonateables.
     */
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/guildDonateables");

    /**
     * Positions 0 to 4 here equal the COLUMNS ordinals that getIndex returns.
     */
    public static final String[] PROJECTION = new String[] {
        GuildDonateables.COLUMNS.ID.getColumnName(),
        GuildDonateables.COLUMNS.DONATE_TYPE.getColumnName(),
        GuildDonateables.COLUMNS.DONATE_TYPE_ID.getColumnName(),
        GuildDonateables.COLUMNS.IS_AVAILABLE.getColumnName(),
        GuildDonateables.COLUMNS.VERSION.getColumnName()
    };

    public final int rowId;
    public final String donateType;
    public final int donateTypeId;
    /**
     * Held and stored as an integer column, not a boolean; the code puts no limit on its range.
     */
    public final int isAvailable;

    public GuildDonateables(ContentReader reader) {
        super(reader);
        this.rowId = reader.getInt(GuildDonateables.COLUMNS.ID);
        this.donateType = reader.getString(GuildDonateables.COLUMNS.DONATE_TYPE);
        this.donateTypeId = reader.getInt(GuildDonateables.COLUMNS.DONATE_TYPE_ID);
        this.isAvailable = reader.getInt(GuildDonateables.COLUMNS.IS_AVAILABLE);
    }

    @Override
    public void writeTo(ContentValuesWriter writer, String version) {
        writer.putInt(GuildDonateables.COLUMNS.ID, this.rowId);
        writer.putString(GuildDonateables.COLUMNS.DONATE_TYPE, this.donateType);
        writer.putInt(GuildDonateables.COLUMNS.DONATE_TYPE_ID, this.donateTypeId);
        writer.putInt(GuildDonateables.COLUMNS.IS_AVAILABLE, this.isAvailable);
        // The version column is written only for writers that are not VersionlessContentValues.
        if (!( writer instanceof VersionlessContentValues )) {
            writer.putString(GuildDonateables.COLUMNS.VERSION, version);
        }
    }

    public static ContentMetadata getMetadata() {
        return new ContentMetadata(CONTENT_URI, PROJECTION, GuildDonateables.COLUMNS.ID);
    }

    public static void createTable(SQLiteDatabase database) {
        // donateType and version are text, the rest integer; the key on _id and version allows one
        // row per id for each version string.
        database.execSQL("CREATE TABLE guildDonateables ("
            + GuildDonateables.COLUMNS.ID.getColumnName() + " integer, "
            + GuildDonateables.COLUMNS.DONATE_TYPE.getColumnName() + " text, "
            + GuildDonateables.COLUMNS.DONATE_TYPE_ID.getColumnName() + " integer, "
            + GuildDonateables.COLUMNS.IS_AVAILABLE.getColumnName() + " integer, "
            + GuildDonateables.COLUMNS.VERSION.getColumnName() + " text, "
            + "PRIMARY KEY (" + GuildDonateables.COLUMNS.ID.getColumnName() + ", " + GuildDonateables.COLUMNS.VERSION.getColumnName() + "));");

    }

    /**
     * Ignores both version numbers and always rebuilds an empty table, so stored rows do not
     * survive an upgrade.
     */
    public static void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + "guildDonateables" + ";");
        createTable(database);
    }

    /**
     * Placeholders 1 to 5 follow this column order, which bindValues relies on.
     */
    public static String getBulkInsertString() {
        return "INSERT INTO guildDonateables" + " ( "
            + GuildDonateables.COLUMNS.ID.getColumnName() + ", "
            + GuildDonateables.COLUMNS.DONATE_TYPE.getColumnName() + ", "
            + GuildDonateables.COLUMNS.DONATE_TYPE_ID.getColumnName() + ", "
            + GuildDonateables.COLUMNS.IS_AVAILABLE.getColumnName() + ", "
            + GuildDonateables.COLUMNS.VERSION.getColumnName() + " )" + " VALUES (?, ?, ?, ?, ?)";
    }

    /**
     * _id, donateTypeId and isAvailable must be present, since their Long values are unboxed for
     * bindLong; a missing donateType or version is bound as an empty string, so a row without a
     * donate type is stored with ''.
     */
    public static void bindValues(SQLiteStatement statement, ContentValues values) {
        statement.bindLong(1, values.getAsLong(GuildDonateables.COLUMNS.ID.getColumnName()));
        String donate_type = values.getAsString(GuildDonateables.COLUMNS.DONATE_TYPE.getColumnName());
        statement.bindString(2, donate_type == null ? "" : donate_type);
        statement.bindLong(3, values.getAsLong(GuildDonateables.COLUMNS.DONATE_TYPE_ID.getColumnName()));
        statement.bindLong(4, values.getAsLong(GuildDonateables.COLUMNS.IS_AVAILABLE.getColumnName()));
        String version = values.getAsString(GuildDonateables.COLUMNS.VERSION.getColumnName());
        statement.bindString(5, version == null ? "" : version);
    }

    /**
     * Each constant pairs the SQL column name with the name returned by getFileName, such as
     * donateTypeId with donate_type_id.
     */
    public enum COLUMNS implements ColumnDefinition {
            ID("_id", "id"),
            DONATE_TYPE("donateType", "donate_type"),
            DONATE_TYPE_ID("donateTypeId", "donate_type_id"),
            IS_AVAILABLE("isAvailable", "is_available"),
            VERSION("version", ""),

            ;

            private final String columnName;
            private final String fileName;

            COLUMNS(String columnName, String fileName) {
                this.columnName = columnName;
                this.fileName = fileName;
            }

            /**
             * The ordinal doubles as the column index, so new constants belong at the end or every
             * later index moves.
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
