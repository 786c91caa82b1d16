/*
 * Holds one row of the outfit_option table as immutable public fields. The strings are the name,
 * display name, type, gender and asset data, and the ints are the unlock level, money and gold
 * costs, display order and two flags. ColumnName maps each field to its column, and PROJECTION
 * lists the twelve names in the full constructor's parameter order.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * Represents a row in the outfit_option table
 *
 */
public final class OutfitOption extends DatabaseRow {

    // data read in from the outfit_option table
    public final int mId;
    public final String mName;
    public final int mUnlockLevel;
    public final int mMoneyCost;
    public final int mGoldCost;
    public final int mDisplayOrder;
    /**
     * Read from the in_store column (ColumnName.IN_STORE) through the constructor parameter
     * inStore; this flag and mIsAvailable both stay ints.
     */
    public final int mIsInStore;
    public final int mIsAvailable;
    public final String mAssetData;
    public final String mType;
    public final String mDisplayName;
    public final String mGender;

    /**
     * Unlike Enum.name(), getName() returns the column string: for example, IN_STORE gives
     * "in_store".
     */
    public enum ColumnName {
        ID("id"),
        NAME("name"),
        UNLOCK_LEVEL("unlock_level"),
        MONEY_COST("money_cost"),
        GOLD_COST("gold_cost"),
        DISPLAY_ORDER("display_order"),
        IN_STORE("in_store"),
        IS_AVAILABLE("is_available"),
        ASSET_DATA("asset_data"),
        TYPE("type"),
        DISPLAY_NAME("display_name"),
        GENDER("gender");

        private final String name;

        private ColumnName(String value) {
            this.name = value;
        }

        public final String getName() {
            return this.name;
        }
    };

    public final static String TABLE_NAME = "outfit_option";
    public final static String CONTENT_TYPE = "vnd.android.cursor.dir/outfitOption";
    public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.outfitOption";
    /**
     * Positions line up with the constructor arguments: index 6 is "in_store", the seventh
     * argument inStore, and index 7 is "is_available", the eighth.
     */
    public final static String[] PROJECTION = { ColumnName.ID.getName(), ColumnName.NAME.getName(),
            ColumnName.UNLOCK_LEVEL.getName(), ColumnName.MONEY_COST.getName(),
            ColumnName.GOLD_COST.getName(), ColumnName.DISPLAY_ORDER.getName(),
            ColumnName.IN_STORE.getName(), ColumnName.IS_AVAILABLE.getName(),
            ColumnName.ASSET_DATA.getName(), ColumnName.TYPE.getName(),
            ColumnName.DISPLAY_NAME.getName(), ColumnName.GENDER.getName() };

    /**
     * Zeros and empty strings for all twelve fields, giving a placeholder row.
     */
    public OutfitOption() {
        this.mId = 0;
        this.mName = "";
        this.mUnlockLevel = 0;
        this.mMoneyCost = 0;
        this.mGoldCost = 0;
        this.mDisplayOrder = 0;
        this.mIsInStore = 0;
        this.mIsAvailable = 0;
        this.mAssetData = "";
        this.mType = "";
        this.mDisplayName = "";
        this.mGender = "";
    }

    /**
     * Copies the arguments unchanged, so null strings stay null and no ranges are checked.
     */
    public OutfitOption(int id, String name, int unlockLevel, int moneyCost, int goldCost,
            int displayOrder, int inStore, int isAvailable, String assetData, String type,
            String displayName, String gender) {
        this.mId = id;
        this.mName = name;
        this.mUnlockLevel = unlockLevel;
        this.mMoneyCost = moneyCost;
        this.mGoldCost = goldCost;
        this.mDisplayOrder = displayOrder;
        this.mIsInStore = inStore;
        this.mIsAvailable = isAvailable;
        this.mAssetData = assetData;
        this.mType = type;
        this.mDisplayName = displayName;
        this.mGender = gender;
    }
}
