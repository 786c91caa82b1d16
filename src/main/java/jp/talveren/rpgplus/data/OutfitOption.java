/*
 * Maps one outfit option row between a ContentReader, a ContentValuesWriter and the SQLite table
 * outfitOption. The COLUMNS enum fixes one column order, and the projection, the constructor,
 * writeTo, the CREATE and INSERT statements and bindValues all follow that order. bindValues fills
 * the 13 placeholders of getBulkInsertString by position. Two runtime extras sit on top of the
 * stored data: a cache key built lazily from type and name, and a waived flag that zeroes the
 * reported costs.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import jp.talveren.rpgplus.data.util.RPGPlusProvider;

import unnamed.CachedEntity;
import unnamed.ColumnDefinition;
import unnamed.ContentMetadata;
import unnamed.ContentValuesWriter;
import unnamed.ContentReader;
import unnamed.VersionlessContentValues;

public class OutfitOption extends CachedEntity {
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/outfitOption");
    /**
     * Lists the columns in COLUMNS declaration order, so entry i lines up with the ordinal that
     * getIndex returns. A new column has to be added to both in the same position.
     */
    public static final String[] PROJECTION = {COLUMNS.ID.getColumnName(), COLUMNS.NAME.getColumnName(), COLUMNS.UNLOCK_LEVEL.getColumnName(), COLUMNS.MONEY_COST.getColumnName(), COLUMNS.GOLD_COST.getColumnName(), COLUMNS.DISPLAY_ORDER.getColumnName(), COLUMNS.IS_IN_STORE.getColumnName(), COLUMNS.IS_AVAILABLE.getColumnName(), COLUMNS.ASSET_DATA.getColumnName(), COLUMNS.TYPE.getColumnName(), COLUMNS.DISPLAY_NAME.getColumnName(), COLUMNS.GENDER.getColumnName(), COLUMNS.VERSION.getColumnName()};

    /**
     * This builder is static, so every instance shares it. It is cleared before each use because
     * it still holds the text of the previous key.
     */
    private static StringBuilder keyBuilder = new StringBuilder();
    /**
     * Stays null until the first getBaseCacheKey call, which computes it once and keeps it.
     */
    private String baseCacheKey;

    /**
     * While true, getGoldCost and getMoneyCost report 0. The stored cost fields are left alone,
     * and writeTo still writes them.
     */
    public boolean waived = false;

    /**
     * Upper-cases the first character of type, then appends the rest of type, "_" and name. For
     * example, type "hat" and name "red" give "Hat_red". An empty type makes substring(0, 1) throw
     * StringIndexOutOfBoundsException.
     */
    public String getBaseCacheKey() {
        if (baseCacheKey == null) {
            keyBuilder.setLength(0);
            baseCacheKey = keyBuilder
                    .append(type.substring(0, 1).toUpperCase())
                    .append(type.substring(1))
                    .append("_")
                    .append(name)
                    .toString();
        }
        return baseCacheKey;
    }

    /**
     * Pairs each database column name with the name returned by getFileName. The declaration order
     * doubles as the column index.
     */
    public enum COLUMNS implements ColumnDefinition {
        ID("_id", "id"),
        NAME("name", "name"),
        UNLOCK_LEVEL("unlockLevel", "unlock_level"),
        MONEY_COST("moneyCost", "money_cost"),
        GOLD_COST("goldCost", "gold_cost"),
        DISPLAY_ORDER("displayOrder", "display_order"),
        IS_IN_STORE("isInStore", "in_store"),
        IS_AVAILABLE("isAvailable", "is_available"),
        ASSET_DATA("assetData", "asset_data"),
        TYPE("type", "type"),
        DISPLAY_NAME("displayName", "display_name"),
        GENDER("gender", "gender"),
        /**
         * VERSION has an empty file name. writeTo only writes it for writers that are not
         * VersionlessContentValues.
         */
        VERSION("version", "")
        ;

        private final String columnName;
        private final String fileName;

        private COLUMNS(String columnName, String fileName) {
            this.columnName = columnName;
            this.fileName = fileName;
        }

        /**
         * Returns the ordinal, so reordering the constants changes every column's index along with
         * it.
         */
        @Override public int getIndex() {
            return ordinal();
        }

        @Override public String getColumnName() {
            return columnName;
        }

        @Override public String getFileName() {
            return fileName;
        }
    }

    public final int id;
    public final String name;
    public final int unlockLevel;
    public final int moneyCost;
    public final int goldCost;
    public final int displayOrder;
    public final boolean inStore;
    /**
     * Kept as an int rather than a boolean, unlike inStore. It is written and bound as a plain
     * integer.
     */
    public final int isAvailable;
    public final String assetData;
    public final String type;
    public final String displayName;
    public final String gender;

    /**
     * Hands the reader to the superclass first, then reads each field by its enum constant. The
     * version column is not kept in any field.
     */
    public OutfitOption(ContentReader reader) {
        super(reader);

        id = reader.getInt(COLUMNS.ID);
        name = reader.getString(COLUMNS.NAME);
        unlockLevel = reader.getInt(COLUMNS.UNLOCK_LEVEL);
        moneyCost = reader.getInt(COLUMNS.MONEY_COST);
        goldCost = reader.getInt(COLUMNS.GOLD_COST);
        displayOrder = reader.getInt(COLUMNS.DISPLAY_ORDER);
        inStore = reader.getBoolean(COLUMNS.IS_IN_STORE);
        isAvailable = reader.getInt(COLUMNS.IS_AVAILABLE);
        assetData = reader.getString(COLUMNS.ASSET_DATA);
        type = reader.getString(COLUMNS.TYPE);
        displayName = reader.getString(COLUMNS.DISPLAY_NAME);
        gender = reader.getString(COLUMNS.GENDER);
    }

    /**
     * Writes the stored costs, not the waived-adjusted values from the getters. The caller
     * supplies the version value.
     */
    public void writeTo(ContentValuesWriter writer, String version) {
        writer.put(COLUMNS.ID, id);
        writer.put(COLUMNS.NAME, name);
        writer.put(COLUMNS.UNLOCK_LEVEL, unlockLevel);
        writer.put(COLUMNS.MONEY_COST, moneyCost);
        writer.put(COLUMNS.GOLD_COST, goldCost);
        writer.put(COLUMNS.DISPLAY_ORDER, displayOrder);
        writer.put(COLUMNS.IS_IN_STORE, inStore);
        writer.put(COLUMNS.IS_AVAILABLE, isAvailable);
        writer.put(COLUMNS.ASSET_DATA, assetData);
        writer.put(COLUMNS.TYPE, type);
        writer.put(COLUMNS.DISPLAY_NAME, displayName);
        writer.put(COLUMNS.GENDER, gender);

        // versionless writers leave the version column out
        if(!(writer instanceof VersionlessContentValues)) {
            writer.put(COLUMNS.VERSION, version);
        }
    }

    public static ContentMetadata getMetadata() {
        // Bundles this table's URI, its projection and the ID column into one metadata object.
        return new ContentMetadata(OutfitOption.CONTENT_URI, OutfitOption.PROJECTION, OutfitOption.COLUMNS.ID);
    }

    /**
     * The primary key is the pair (_id, version), so one id can appear once per version. Inserting
     * a duplicate pair fails under SQLite's default conflict handling.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + "outfitOption" + " ("
                + COLUMNS.ID.getColumnName() + " integer, "
                + COLUMNS.NAME.getColumnName() + " text, "
                + COLUMNS.UNLOCK_LEVEL.getColumnName() + " integer, "
                + COLUMNS.MONEY_COST.getColumnName() + " integer, "
                + COLUMNS.GOLD_COST.getColumnName() + " integer, "
                + COLUMNS.DISPLAY_ORDER.getColumnName() + " integer, "
                + COLUMNS.IS_IN_STORE.getColumnName() + " integer, "
                + COLUMNS.IS_AVAILABLE.getColumnName() + " integer, "
                + COLUMNS.ASSET_DATA.getColumnName() + " text, "
                + COLUMNS.TYPE.getColumnName() + " text, "
                + COLUMNS.DISPLAY_NAME.getColumnName() + " text, "
                + COLUMNS.GENDER.getColumnName() + " text, "
                + COLUMNS.VERSION.getColumnName() + " text, "
                + "PRIMARY KEY" + " ("
                    + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName()
                + "));"
        );
    }

    /**
     * Ignores both version numbers. It always drops the table and builds it again, so every stored
     * row is lost.
     */
    public static void dropTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS outfitOption;");
        OutfitOption.createTable(db);
    }

    /**
     * Names the 13 columns in the same order as the positions 1 to 13 used by bindValues.
     */
    public static String getBulkInsertString() {
        return "INSERT INTO " + "outfitOption" + " ( "
                + COLUMNS.ID.getColumnName() + ", "
                + COLUMNS.NAME.getColumnName() + ", "
                + COLUMNS.UNLOCK_LEVEL.getColumnName() + ", "
                + COLUMNS.MONEY_COST.getColumnName() + ", "
                + COLUMNS.GOLD_COST.getColumnName() + ", "
                + COLUMNS.DISPLAY_ORDER.getColumnName() + ", "
                + COLUMNS.IS_IN_STORE.getColumnName() + ", "
                + COLUMNS.IS_AVAILABLE.getColumnName() + ", "
                + COLUMNS.ASSET_DATA.getColumnName() + ", "
                + COLUMNS.TYPE.getColumnName() + ", "
                + COLUMNS.DISPLAY_NAME.getColumnName() + ", "
                + COLUMNS.GENDER.getColumnName() + ", "
                + COLUMNS.VERSION.getColumnName() + " )"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * Each position matches getBulkInsertString. Every numeric key must be present: getAsLong
     * returns null for a missing key, and unboxing that null throws NullPointerException.
     */
    public static void bindValues(SQLiteStatement stmt, ContentValues values) {
        stmt.bindLong(1, values.getAsLong(COLUMNS.ID.getColumnName()));

        String nameValue = values.getAsString(COLUMNS.NAME.getColumnName());
        // A null string is bound as "", so text columns written through this path never hold SQL
        // NULL.
        stmt.bindString(2, nameValue == null ? "" : nameValue);

        stmt.bindLong(3, values.getAsLong(COLUMNS.UNLOCK_LEVEL.getColumnName()));
        stmt.bindLong(4, values.getAsLong(COLUMNS.MONEY_COST.getColumnName()));
        stmt.bindLong(5, values.getAsLong(COLUMNS.GOLD_COST.getColumnName()));
        stmt.bindLong(6, values.getAsLong(COLUMNS.DISPLAY_ORDER.getColumnName()));
        stmt.bindLong(7, values.getAsLong(COLUMNS.IS_IN_STORE.getColumnName()));
        stmt.bindLong(8, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));

        String assetDataValue = values.getAsString(COLUMNS.ASSET_DATA.getColumnName());
        stmt.bindString(9, assetDataValue == null ? "" : assetDataValue);

        String typeValue = values.getAsString(COLUMNS.TYPE.getColumnName());
        stmt.bindString(10, typeValue == null ? "" : typeValue);

        String displayNameValue = values.getAsString(COLUMNS.DISPLAY_NAME.getColumnName());
        stmt.bindString(11, displayNameValue == null ? "" : displayNameValue);

        String genderValue = values.getAsString(COLUMNS.GENDER.getColumnName());
        stmt.bindString(12, genderValue == null ? "" : genderValue);

        String versionValue = values.getAsString(COLUMNS.VERSION.getColumnName());
        // A missing version is bound as "", so all such rows share that single version value
        // inside the primary key.
        stmt.bindString(13, versionValue == null ? "" : versionValue);
    }

    /**
     * For example, a goldCost of 25 reads as 0 while waived is set and as 25 otherwise.
     */
    public int getGoldCost() {
        return waived ? 0 : goldCost;
    }

    public int getMoneyCost() {
        return waived ? 0 : moneyCost;
    }
}
