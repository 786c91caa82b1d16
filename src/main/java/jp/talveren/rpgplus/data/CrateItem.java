/*
 * Maps rows of the crateItem table to immutable objects and back. The constructor fills the fields
 * from a ContentReader, writeTo pushes them into a ContentValuesWriter, and bindValues copies a
 * ContentValues row into the prepared insert from getBulkInsertString. The projection, the CREATE
 * TABLE text, the insert column list and the bind positions all follow the COLUMNS declaration
 * order, so a new column has to be added to each of them together. Rows are keyed by id together
 * with version, so one id can be stored once per version string.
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

public class CrateItem extends CachedEntity {

    /**
     * Built by appending the table path to the provider's base URI, so requests for this type go
     * to RPGPlusProvider under its crateItem path.
     */
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/crateItem");

    /**
     * Positions here equal the COLUMNS ordinals that getIndex reports, from ID at 0 to VERSION at
     * 7; keep the two lists in the same order.
     */
    public static final String[] PROJECTION = new String[] {
        CrateItem.COLUMNS.ID.getColumnName(),
        CrateItem.COLUMNS.QUANTITY.getColumnName(),
        CrateItem.COLUMNS.WEIGHT.getColumnName(),
        CrateItem.COLUMNS.TYPE.getColumnName(),
        CrateItem.COLUMNS.TAG.getColumnName(),
        CrateItem.COLUMNS.ITEM_ID.getColumnName(),
        CrateItem.COLUMNS.CRATE_ID.getColumnName(),
        CrateItem.COLUMNS.VERSION.getColumnName()
    };

    public final int rowId;
    public final int quantity;
    public final int weight;
    public final String type;
    public final String tag;
    public final Item item;
    public final int itemId;
    public final Crate crate;
    public final int crateId;

    public CrateItem(ContentReader reader) {
        super(reader);
        this.rowId = reader.getInt(CrateItem.COLUMNS.ID);
        this.quantity = reader.getInt(CrateItem.COLUMNS.QUANTITY);
        this.weight = reader.getInt(CrateItem.COLUMNS.WEIGHT);
        this.type = reader.getString(CrateItem.COLUMNS.TYPE);
        this.tag = reader.getString(CrateItem.COLUMNS.TAG);
        // itemId is assigned before item because getEntity is looked up with this.itemId; the same
        // order holds for crateId and crate below, and swapping the lines would pass the field's
        // default 0.
        this.itemId = reader.getInt(CrateItem.COLUMNS.ITEM_ID);
        this.item = reader.getEntity(Item.class , this.itemId);
        this.crateId = reader.getInt(CrateItem.COLUMNS.CRATE_ID);
        this.crate = reader.getEntity(Crate.class , this.crateId);
    }

    @Override
    public void writeTo(ContentValuesWriter writer, String version) {
        writer.putInt(CrateItem.COLUMNS.ID, this.rowId);
        writer.putInt(CrateItem.COLUMNS.QUANTITY, this.quantity);
        writer.putInt(CrateItem.COLUMNS.WEIGHT, this.weight);
        writer.putString(CrateItem.COLUMNS.TYPE, this.type);
        writer.putString(CrateItem.COLUMNS.TAG, this.tag);
        writer.putInt(CrateItem.COLUMNS.ITEM_ID, this.itemId);
        writer.putInt(CrateItem.COLUMNS.CRATE_ID, this.crateId);
        // Writers that are VersionlessContentValues get no version column, so for them the version
        // argument is ignored.
        if (!( writer instanceof VersionlessContentValues )) {
            writer.putString(CrateItem.COLUMNS.VERSION, version);
        }
    }

    /**
     * Packs the URI, the projection and the ID column as key into one ContentMetadata.
     */
    public static ContentMetadata getMetadata() {
        return new ContentMetadata(CONTENT_URI, PROJECTION, CrateItem.COLUMNS.ID);
    }

    public static void createTable(SQLiteDatabase database) {
        // The composite primary key lets one _id appear once per version: rows (_id 5, version A)
        // and (_id 5, version B) coexist, but a second (5, A) is rejected by the key constraint.
        database.execSQL("CREATE TABLE crateItem ("
            + CrateItem.COLUMNS.ID.getColumnName() + " integer, "
            + CrateItem.COLUMNS.QUANTITY.getColumnName() + " integer, "
            + CrateItem.COLUMNS.WEIGHT.getColumnName() + " integer, "
            + CrateItem.COLUMNS.TYPE.getColumnName() + " text, "
            + CrateItem.COLUMNS.TAG.getColumnName() + " text, "
            + CrateItem.COLUMNS.ITEM_ID.getColumnName() + " integer, "
            + CrateItem.COLUMNS.CRATE_ID.getColumnName() + " integer, "
            + CrateItem.COLUMNS.VERSION.getColumnName() + " text, "
            + "PRIMARY KEY (" + CrateItem.COLUMNS.ID.getColumnName() + ", " + CrateItem.COLUMNS.VERSION.getColumnName() + "));");

    }

    /**
     * Drops and recreates the table whatever oldVersion and newVersion are, so every stored row is
     * lost on upgrade and must be loaded again.
     */
    public static void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + "crateItem" + ";");
        createTable(database);
    }

    /**
     * The column list order fixes the placeholder positions 1 to 8 that bindValues fills, so both
     * must change together.
     */
    public static String getBulkInsertString() {
        return "INSERT INTO crateItem" + " ( "
            + CrateItem.COLUMNS.ID.getColumnName() + ", "
            + CrateItem.COLUMNS.QUANTITY.getColumnName() + ", "
            + CrateItem.COLUMNS.WEIGHT.getColumnName() + ", "
            + CrateItem.COLUMNS.TYPE.getColumnName() + ", "
            + CrateItem.COLUMNS.TAG.getColumnName() + ", "
            + CrateItem.COLUMNS.ITEM_ID.getColumnName() + ", "
            + CrateItem.COLUMNS.CRATE_ID.getColumnName() + ", "
            + CrateItem.COLUMNS.VERSION.getColumnName() + " )" + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * Every numeric key must be present, because getAsLong returns a Long that is unboxed for
     * bindLong and a missing key throws NullPointerException. Text values are bound as an empty
     * string when absent, so a row with no tag is stored with tag ''.
     */
    public static void bindValues(SQLiteStatement statement, ContentValues values) {
        statement.bindLong(1, values.getAsLong(CrateItem.COLUMNS.ID.getColumnName()));
        statement.bindLong(2, values.getAsLong(CrateItem.COLUMNS.QUANTITY.getColumnName()));
        statement.bindLong(3, values.getAsLong(CrateItem.COLUMNS.WEIGHT.getColumnName()));
        String type = values.getAsString(CrateItem.COLUMNS.TYPE.getColumnName());
        statement.bindString(4, type == null ? "" : type);
        String tag = values.getAsString(CrateItem.COLUMNS.TAG.getColumnName());
        statement.bindString(5, tag == null ? "" : tag);
        statement.bindLong(6, values.getAsLong(CrateItem.COLUMNS.ITEM_ID.getColumnName()));
        statement.bindLong(7, values.getAsLong(CrateItem.COLUMNS.CRATE_ID.getColumnName()));
        String version = values.getAsString(CrateItem.COLUMNS.VERSION.getColumnName());
        statement.bindString(8, version == null ? "" : version);
    }

    /**
     * Each constant pairs the SQL column name with a second name returned by getFileName; WEIGHT
     * is stored as weight but named mystery_gift_weight there, and CRATE_ID as crateId against
     * mystery_group_id.
     */
    public enum COLUMNS implements ColumnDefinition {
            ID("_id", "id"),
            QUANTITY("quantity", "quantity"),
            WEIGHT("weight", "mystery_gift_weight"),
            TYPE("type", "type"),
            TAG("tag", "tag"),
            ITEM_ID("itemId", "object_id"),
            CRATE_ID("crateId", "mystery_group_id"),
            VERSION("version", ""),

            ;

            private final String columnName;
            private final String fileName;

            COLUMNS(String columnName, String fileName) {
                this.columnName = columnName;
                this.fileName = fileName;
            }

            /**
             * Uses the declaration position, so inserting or reordering constants shifts the index
             * of every later column.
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
