/*
 * Holds one item_cost row: what an item costs in money, respect and gold for a given owned count,
 * plus an availability flag stored as an int. Values are set once in a constructor and exposed as
 * public final fields. PROJECTION lists each ColumnName in declaration order, so its indices match
 * the enum ordinals.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * Represents the database row for the cost of an item in a particular quantity.
 */
public final class ItemCost extends DatabaseRow {
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(), ColumnName.ITEM_ID.getName(),
                                                             ColumnName.NUMBER_OWNED.getName(),
                                                             ColumnName.MONEY_COST.getName(),
                                                             ColumnName.RESPECT_COST.getName(),
                                                             ColumnName.GOLD_COST.getName(),
                                                             ColumnName.IS_AVAILABLE.getName() };

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.itemCost";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/itemCost";
    public static final String TABLE_NAME = "item_cost";

    public final int mId;
    public final int mItemId;
    /**
     * The owned count this cost row applies to, paired with mItemId.
     */
    public final int mNumberOwned;
    public final long mMoneyCost;
    public final long mRespectCost;
    public final long mGoldCost;
    public final int mIsAvailable;

    /**
     * Every cost is zero and the availability flag is 0.
     */
    public ItemCost() {
        mId = 0;
        mItemId = 0;
        mNumberOwned = 0;
        mMoneyCost = 0;
        mRespectCost = 0;
        mGoldCost = 0;
        mIsAvailable = 0;
    }

    /**
     * Arguments are stored as passed, in column order, with no range checks.
     */
    public ItemCost(int id, int itemId, int numberOwned, long moneyCost, long respectCost, long goldCost, int isAvailable) {
        mId = id;
        mItemId = itemId;
        mNumberOwned = numberOwned;
        mMoneyCost = moneyCost;
        mRespectCost = respectCost;
        mGoldCost = goldCost;
        mIsAvailable = isAvailable;
    }

    /**
     * Maps each constant to its item_cost column name.
     */
    public enum ColumnName {
        ID("id"),
        ITEM_ID("item_id"),
        NUMBER_OWNED("number_owned"),
        MONEY_COST("money_cost"),
        RESPECT_COST("respect_cost"),
        GOLD_COST("gold_cost"),
        IS_AVAILABLE("is_available");

        private final String name;

        private ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }
}
