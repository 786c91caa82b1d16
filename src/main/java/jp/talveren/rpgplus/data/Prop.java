/*
 * Maps one prop row between a ContentReader, a ContentValuesWriter and the SQLite table prop,
 * which has 18 columns and an index on name. The COLUMNS enum sets one order shared by the
 * projection, the constructor, writeTo, the CREATE and INSERT statements and the positional
 * bindValues. As an ItemEntity, it serves id and name through getters. Its cost and store-flag
 * getters return the inherited override values instead of the stored ones whenever hasOverrides is
 * set. The two iso sizes are floats, stored in real columns and bound as doubles.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import jp.talveren.rpgplus.data.util.RPGPlusProvider;

import unnamed.ColumnDefinition;
import unnamed.ContentMetadata;
import unnamed.ContentValuesWriter;
import unnamed.ContentReader;
import unnamed.VersionlessContentValues;
import unnamed.ItemEntity;

public class Prop extends ItemEntity {
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/prop");
    /**
     * Lists the columns in COLUMNS declaration order, so entry i lines up with the ordinal that
     * getIndex returns.
     */
    public static final String[] PROJECTION = {COLUMNS.ID.getColumnName(), COLUMNS.NAME.getColumnName(), COLUMNS.UNLOCK_LEVEL.getColumnName(), COLUMNS.MIN_CLAN_SIZE.getColumnName(), COLUMNS.MONEY_COST.getColumnName(), COLUMNS.RESPECT_COST.getColumnName(), COLUMNS.GOLD_COST.getColumnName(), COLUMNS.DISPLAY_ORDER.getColumnName(), COLUMNS.IS_IN_STORE.getColumnName(), COLUMNS.BASE_CACHE_KEY.getColumnName(), COLUMNS.ANGLES.getColumnName(), COLUMNS.CATEGORY.getColumnName(), COLUMNS.ISO_WIDTH.getColumnName(), COLUMNS.ISO_LENGTH.getColumnName(), COLUMNS.ASSET_DATA.getColumnName(), COLUMNS.IMAGE_WIDTH.getColumnName(), COLUMNS.IMAGE_HEIGHT.getColumnName(), COLUMNS.VERSION.getColumnName()};
    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLocalizedName() {
        // Returns the raw name, exactly as getName does. No localized lookup happens here.
        return name;
    }

    // while hasOverrides is set, the inherited override values replace the stored ones
    @Override
    public int getMoneyCost() {
        // For example, with hasOverrides set and overrideMoneyCost 0, this returns 0 even when
        // moneyCost is 500.
        return hasOverrides ? overrideMoneyCost : moneyCost;
    }

    @Override
    public int getGoldCost() {
        // Uses the same switch as getMoneyCost. For example, goldCost 10 with overrideGoldCost 3
        // reads as 3 only while hasOverrides is set.
        return hasOverrides ? overrideGoldCost : goldCost;
    }

    @Override
    public int getRespectCost() {
        // Respect cost uses the same override switch as the money and gold costs.
        return hasOverrides? overrideRespectCost : respectCost;
    }

    /**
     * This follows the same override rule as the cost getters. The stored inStore field is only
     * read while hasOverrides is off.
     */
    public boolean isInStore() {
        return hasOverrides ? overrideInStore : inStore;
    }

    /**
     * Pairs each database column name with the name returned by getFileName. The declaration order
     * doubles as the index returned by getIndex.
     */
    public enum COLUMNS implements ColumnDefinition {
        ID("_id", "id"),
        NAME("name", "name"),
        UNLOCK_LEVEL("unlockLevel", "unlock_level"),
        MIN_CLAN_SIZE("minClanSize", "min_clan_size"),
        MONEY_COST("moneyCost", "money_cost"),
        RESPECT_COST("respectCost", "respect_cost"),
        GOLD_COST("goldCost", "gold_cost"),
        DISPLAY_ORDER("displayOrder", "display_order"),
        IS_IN_STORE("isInStore", "in_store"),
        /**
         * Here the base cache key is a stored column that is read and written like any other
         * field. No value is derived from other fields.
         */
        BASE_CACHE_KEY("baseCacheKey", "base_cache_key"),
        ANGLES("angles", "angles"),
        CATEGORY("category", "category"),
        ISO_WIDTH("isoWidth", "iso_width"),
        ISO_LENGTH("isoLength", "iso_length"),
        ASSET_DATA("assetData", "asset_data"),
        IMAGE_WIDTH("imageWidth", "image_width"),
        IMAGE_HEIGHT("imageHeight", "image_height"),
        /**
         * VERSION has an empty file name. writeTo writes it only for writers that are not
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

        @Override public int getIndex() {
            // Returns the ordinal, so reordering the constants changes every column's index, and
            // PROJECTION has to follow.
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
    public final int minClanSize;
    public final int moneyCost;
    public final int respectCost;
    public final int goldCost;
    public final int displayOrder;
    public final boolean inStore;
    public final String baseCacheKey;
    public final String angles;
    public final String category;
    /**
     * Held as a float but stored in a real column. bindValues widens it to a double through
     * getAsDouble and bindDouble.
     */
    public final float isoWidth;
    public final float isoLength;
    public final String assetData;
    public final int imageWidth;
    public final int imageHeight;

    /**
     * Hands the reader to the superclass first, then reads each of the 17 data fields by its enum
     * constant. The version column is not kept in any field.
     */
    public Prop(ContentReader reader) {
        super(reader);

        id = reader.getInt(COLUMNS.ID);
        name = reader.getString(COLUMNS.NAME);
        unlockLevel = reader.getInt(COLUMNS.UNLOCK_LEVEL);
        minClanSize = reader.getInt(COLUMNS.MIN_CLAN_SIZE);
        moneyCost = reader.getInt(COLUMNS.MONEY_COST);
        respectCost = reader.getInt(COLUMNS.RESPECT_COST);
        goldCost = reader.getInt(COLUMNS.GOLD_COST);
        displayOrder = reader.getInt(COLUMNS.DISPLAY_ORDER);
        inStore = reader.getBoolean(COLUMNS.IS_IN_STORE);
        baseCacheKey = reader.getString(COLUMNS.BASE_CACHE_KEY);
        angles = reader.getString(COLUMNS.ANGLES);
        category = reader.getString(COLUMNS.CATEGORY);
        isoWidth = reader.getFloat(COLUMNS.ISO_WIDTH);
        isoLength = reader.getFloat(COLUMNS.ISO_LENGTH);
        assetData = reader.getString(COLUMNS.ASSET_DATA);
        imageWidth = reader.getInt(COLUMNS.IMAGE_WIDTH);
        imageHeight = reader.getInt(COLUMNS.IMAGE_HEIGHT);
    }

    /**
     * Writes the stored costs and inStore, never the override values. Overrides are therefore not
     * persisted by this method.
     */
    public void writeTo(ContentValuesWriter writer, String version) {
        writer.put(COLUMNS.ID, id);
        writer.put(COLUMNS.NAME, name);
        writer.put(COLUMNS.UNLOCK_LEVEL, unlockLevel);
        writer.put(COLUMNS.MIN_CLAN_SIZE, minClanSize);
        writer.put(COLUMNS.MONEY_COST, moneyCost);
        writer.put(COLUMNS.RESPECT_COST, respectCost);
        writer.put(COLUMNS.GOLD_COST, goldCost);
        writer.put(COLUMNS.DISPLAY_ORDER, displayOrder);
        writer.put(COLUMNS.IS_IN_STORE, inStore);
        writer.put(COLUMNS.BASE_CACHE_KEY, baseCacheKey);
        writer.put(COLUMNS.ANGLES, angles);
        writer.put(COLUMNS.CATEGORY, category);
        writer.put(COLUMNS.ISO_WIDTH, isoWidth);
        writer.put(COLUMNS.ISO_LENGTH, isoLength);
        writer.put(COLUMNS.ASSET_DATA, assetData);
        writer.put(COLUMNS.IMAGE_WIDTH, imageWidth);
        writer.put(COLUMNS.IMAGE_HEIGHT, imageHeight);

        // versionless writers leave the version column out
        if(!(writer instanceof VersionlessContentValues)) {
            writer.put(COLUMNS.VERSION, version);
        }
    }

    public static ContentMetadata getMetadata() {
        // Bundles this table's URI, its projection and the ID column into one metadata object.
        return new ContentMetadata(Prop.CONTENT_URI, Prop.PROJECTION, Prop.COLUMNS.ID);
    }

    /**
     * The primary key is the pair (_id, version), so one id can appear once per version. A
     * duplicate pair fails under SQLite's default conflict handling.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + "prop" + " ("
                + COLUMNS.ID.getColumnName() + " integer, "
                + COLUMNS.NAME.getColumnName() + " text, "
                + COLUMNS.UNLOCK_LEVEL.getColumnName() + " integer, "
                + COLUMNS.MIN_CLAN_SIZE.getColumnName() + " integer, "
                + COLUMNS.MONEY_COST.getColumnName() + " integer, "
                + COLUMNS.RESPECT_COST.getColumnName() + " integer, "
                + COLUMNS.GOLD_COST.getColumnName() + " integer, "
                + COLUMNS.DISPLAY_ORDER.getColumnName() + " integer, "
                + COLUMNS.IS_IN_STORE.getColumnName() + " integer, "
                + COLUMNS.BASE_CACHE_KEY.getColumnName() + " text, "
                + COLUMNS.ANGLES.getColumnName() + " text, "
                + COLUMNS.CATEGORY.getColumnName() + " text, "
                + COLUMNS.ISO_WIDTH.getColumnName() + " real, "
                + COLUMNS.ISO_LENGTH.getColumnName() + " real, "
                + COLUMNS.ASSET_DATA.getColumnName() + " text, "
                + COLUMNS.IMAGE_WIDTH.getColumnName() + " integer, "
                + COLUMNS.IMAGE_HEIGHT.getColumnName() + " integer, "
                + COLUMNS.VERSION.getColumnName() + " text, "
                + "PRIMARY KEY" + " ("
                    + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName()
                + "));"
        );
        // Creates the name index in the same step as the table, so every path that builds the
        // table also builds its index.
        db.execSQL("CREATE INDEX prop_name on prop(" + COLUMNS.NAME.getColumnName() + ");");
    }

    /**
     * Ignores both version numbers and always rebuilds the table. SQLite drops a table's indexes
     * along with it, so createTable can create prop_name again without a conflict.
     */
    public static void dropTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS prop;");
        Prop.createTable(db);
    }

    public static String getBulkInsertString() {
        // Names the 18 columns in the same order as the positions 1 to 18 used by bindValues.
        return "INSERT INTO " + "prop" + " ( "
                + COLUMNS.ID.getColumnName() + ", "
                + COLUMNS.NAME.getColumnName() + ", "
                + COLUMNS.UNLOCK_LEVEL.getColumnName() + ", "
                + COLUMNS.MIN_CLAN_SIZE.getColumnName() + ", "
                + COLUMNS.MONEY_COST.getColumnName() + ", "
                + COLUMNS.RESPECT_COST.getColumnName() + ", "
                + COLUMNS.GOLD_COST.getColumnName() + ", "
                + COLUMNS.DISPLAY_ORDER.getColumnName() + ", "
                + COLUMNS.IS_IN_STORE.getColumnName() + ", "
                + COLUMNS.BASE_CACHE_KEY.getColumnName() + ", "
                + COLUMNS.ANGLES.getColumnName() + ", "
                + COLUMNS.CATEGORY.getColumnName() + ", "
                + COLUMNS.ISO_WIDTH.getColumnName() + ", "
                + COLUMNS.ISO_LENGTH.getColumnName() + ", "
                + COLUMNS.ASSET_DATA.getColumnName() + ", "
                + COLUMNS.IMAGE_WIDTH.getColumnName() + ", "
                + COLUMNS.IMAGE_HEIGHT.getColumnName() + ", "
                + COLUMNS.VERSION.getColumnName() + " )"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * Each position matches getBulkInsertString. Every numeric key must be present: getAsLong and
     * getAsDouble return null for a missing key, and unboxing that null throws
     * NullPointerException.
     */
    public static void bindValues(SQLiteStatement stmt, ContentValues values) {
        stmt.bindLong(1, values.getAsLong(COLUMNS.ID.getColumnName()));

        String nameValue = values.getAsString(COLUMNS.NAME.getColumnName());
        // A null string is bound as "", so text columns written through this path never hold SQL
        // NULL.
        stmt.bindString(2, nameValue == null ? "" : nameValue);

        stmt.bindLong(3, values.getAsLong(COLUMNS.UNLOCK_LEVEL.getColumnName()));
        stmt.bindLong(4, values.getAsLong(COLUMNS.MIN_CLAN_SIZE.getColumnName()));
        stmt.bindLong(5, values.getAsLong(COLUMNS.MONEY_COST.getColumnName()));
        stmt.bindLong(6, values.getAsLong(COLUMNS.RESPECT_COST.getColumnName()));
        stmt.bindLong(7, values.getAsLong(COLUMNS.GOLD_COST.getColumnName()));
        stmt.bindLong(8, values.getAsLong(COLUMNS.DISPLAY_ORDER.getColumnName()));
        stmt.bindLong(9, values.getAsLong(COLUMNS.IS_IN_STORE.getColumnName()));

        String baseCacheKeyValue = values.getAsString(COLUMNS.BASE_CACHE_KEY.getColumnName());
        // The cache key follows the same null-to-"" rule as the other text columns.
        stmt.bindString(10, baseCacheKeyValue == null ? "" : baseCacheKeyValue);

        String anglesValue = values.getAsString(COLUMNS.ANGLES.getColumnName());
        stmt.bindString(11, anglesValue == null ? "" : anglesValue);

        String categoryValue = values.getAsString(COLUMNS.CATEGORY.getColumnName());
        stmt.bindString(12, categoryValue == null ? "" : categoryValue);

        // Positions 13 and 14 are the two real columns, so they are read as doubles rather than
        // longs.
        stmt.bindDouble(13, values.getAsDouble(COLUMNS.ISO_WIDTH.getColumnName()));
        stmt.bindDouble(14, values.getAsDouble(COLUMNS.ISO_LENGTH.getColumnName()));

        String assetDataValue = values.getAsString(COLUMNS.ASSET_DATA.getColumnName());
        stmt.bindString(15, assetDataValue == null ? "" : assetDataValue);

        stmt.bindLong(16, values.getAsLong(COLUMNS.IMAGE_WIDTH.getColumnName()));
        stmt.bindLong(17, values.getAsLong(COLUMNS.IMAGE_HEIGHT.getColumnName()));

        String versionValue = values.getAsString(COLUMNS.VERSION.getColumnName());
        // A missing version is bound as "", so all such rows share that single version value
        // inside the primary key.
        stmt.bindString(18, versionValue == null ? "" : versionValue);
    }
}
