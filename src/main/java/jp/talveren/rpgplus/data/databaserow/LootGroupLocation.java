/*
 * Holds one row of the loot_group_location table as immutable public fields, pairing mLootGroupId
 * with a level range, a source id and an action type string. ColumnName and PROJECTION describe
 * the six columns in the full constructor's parameter order.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class LootGroupLocation extends DatabaseRow {
    // data read in from "loot_group_location" table
    public final int mId;
    public final int mLootGroupId;
    /**
     * Both level bounds are stored as given: nothing here checks that mMinLevel is at most
     * mMaxLevel or says whether either bound is inclusive.
     */
    public final int mMinLevel;
    public final int mMaxLevel;
    public final int mSourceId;
    public final String mActionType;

    public enum ColumnName {
        ID("id"),
        LOOT_GROUP_ID("loot_group_id"),
        MIN_LEVEL("min_level"),
        MAX_LEVEL("max_level"),
        SOURCE_ID("source_id"),
        ACTION_TYPE("action_type");

        private final String name;

        private ColumnName(String value) {
            this.name = value;
        }

        public final String getName() {
            return this.name;
        }
    }

    // table info
    public static final String TABLE_NAME = "loot_group_location";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/lootGroupLocation";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.lootGroupLocation";
    /**
     * Index 2 is "min_level" and index 3 is "max_level", matching the third and fourth constructor
     * arguments.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(),
            ColumnName.LOOT_GROUP_ID.getName(), ColumnName.MIN_LEVEL.getName(),
            ColumnName.MAX_LEVEL.getName(), ColumnName.SOURCE_ID.getName(),
            ColumnName.ACTION_TYPE.getName() };

    /**
     * All ints are zero and mActionType is empty rather than null.
     */
    public LootGroupLocation () {
        mId = 0;
        mLootGroupId = 0;
        mMinLevel = 0;
        mMaxLevel = 0;
        mSourceId = 0;
        mActionType = "";
    }

    public LootGroupLocation(final int id, final int lootGroupId, final int minLevel,
            final int maxLevel, final int sourceId, final String actionType) {
        this.mId = id;
        this.mLootGroupId = lootGroupId;
        this.mMinLevel = minLevel;
        this.mMaxLevel = maxLevel;
        this.mSourceId = sourceId;
        this.mActionType = actionType;
    }
}
