/*
 * Holds one row of the loot table as immutable public fields, with the ColumnName enum supplying
 * the column names and PROJECTION listing them in the full constructor's parameter order. The
 * no-argument constructor gives an all-zero row with empty, non-null strings, while the full
 * constructor stores its arguments unchanged.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class Loot extends DatabaseRow {
    // data read in from "loot" table
    public final int mId;
    /**
     * A column of its own, separate from the row key mId.
     */
    public final int mLootId;
    public final int mLootWeight;
    public final String mLootType;
    public final int mLootGroupId;
    public final int mQuantity;
    public final String mTag;
    public final int mIsAvailable;

    public enum ColumnName {
        ID("id"),
        LOOT_ID("loot_id"),
        LOOT_WEIGHT("loot_weight"),
        LOOT_TYPE("loot_type"),
        LOOT_GROUP_ID("loot_group_id"),
        QUANTITY("quantity"),
        TAG("tag"),
        IS_AVAILABLE("is_available");

        private final String name;

        private ColumnName(String value) {
            this.name = value;
        }

        public final String getName() {
            return this.name;
        }
    }

    // table info
    public static final String TABLE_NAME = "loot";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/loot";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.loot";
    /**
     * Eight names, one per field, matching the eight constructor parameters in order: for example,
     * index 3 is "loot_type", the fourth argument lootType.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(),
            ColumnName.LOOT_ID.getName(), ColumnName.LOOT_WEIGHT.getName(),
            ColumnName.LOOT_TYPE.getName(), ColumnName.LOOT_GROUP_ID.getName(),
            ColumnName.QUANTITY.getName(), ColumnName.TAG.getName(),
            ColumnName.IS_AVAILABLE.getName() };

    public Loot() {
        mId = 0;
        mLootId = 0;
        mLootWeight = 0;
        mLootType = "";
        mLootGroupId = 0;
        mQuantity = 0;
        mTag = "";
        mIsAvailable = 0;
    }

    /**
     * Both strings are stored as passed, so a null lootType or tag stays null, unlike the empty
     * strings that the no-argument constructor sets.
     */
    public Loot(final int id, final int lootId, final int lootWeight, final String lootType,
                final int lootGroupId, final int quantity, final String tag, final int isAvailable) {
        this.mId = id;
        this.mLootId = lootId;
        this.mLootWeight = lootWeight;
        this.mLootType = lootType;
        this.mLootGroupId = lootGroupId;
        this.mQuantity = quantity;
        this.mTag = tag;
        this.mIsAvailable = isAvailable;
    }
}
