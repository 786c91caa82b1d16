/*
 * Holds one row of the prop table as immutable public fields. These cover store data such as
 * unlock level, minimum clan size, the money, respect and gold costs, display order and an
 * in-store flag. They also cover placement and image data: angles, category, iso width and length,
 * asset data and pixel size. ColumnName and PROJECTION give the seventeen column names in the full
 * constructor's parameter order. The class is not final, so a subclass may extend it but must call
 * one of these constructors because every field is final.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public class Prop extends DatabaseRow {

    // data read in from "prop" table
    public final int mId;
    public final String mName;
    public final int mUnlockLevel;
    public final int mMinClanSize;
    public final int mMoneyCost;
    public final int mRespectCost;
    public final int mGoldCost;
    public final int mDisplayOrder;
    public final int mIsInStore;
    public final String mBaseCacheKey;
    public final String mAngles;
    public final String mCategory;
    /**
     * Iso width and length are the only float columns, while image width and height are ints.
     */
    public final float mIsoWidth;
    public final float mIsoLength;
    public final String mAssetData;
    public final int mImageWidth;
    public final int mImageHeight;

    ;

    /**
     * getName() returns the column string the table uses, for example "iso_width" for ISO_WIDTH,
     * not the upper-case constant name.
     */
    public enum ColumnName {
        ID("id"),
        NAME("name"),
        UNLOCK_LEVEL("unlock_level"),
        MIN_CLAN_SIZE("min_clan_size"),
        MONEY_COST("money_cost"),
        RESPECT_COST("respect_cost"),
        GOLD_COST("gold_cost"),
        DISPLAY_ORDER("display_order"),
        IN_STORE("in_store"),
        BASE_CACHE_KEY("base_cache_key"),
        ANGLES("angles"),
        CATEGORY("category"),
        ISO_WIDTH("iso_width"),
        ISO_LENGTH("iso_length"),
        ASSET_DATA("asset_data"),
        IMAGE_WIDTH("image_width"),
        IMAGE_HEIGHT("image_height"),;

        private final String name;

        private ColumnName(String value) {
            this.name = value;
        }

        public final String getName() {
            return this.name;
        }
    }

    public final static String TABLE_NAME = "prop";
    public final static String CONTENT_TYPE = "vnd.android.cursor.dir/prop";
    ;
    public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.prop";
    ;
    /**
     * Seventeen entries, one per field: index 12 is "iso_width", matching the thirteenth
     * constructor argument isoWidth, so reordering here without the constructor would pair columns
     * with the wrong fields.
     */
    public final static String[] PROJECTION = {ColumnName.ID.getName(),
            ColumnName.NAME.getName(), ColumnName.UNLOCK_LEVEL.getName(),
            ColumnName.MIN_CLAN_SIZE.getName(), ColumnName.MONEY_COST.getName(),
            ColumnName.RESPECT_COST.getName(), ColumnName.GOLD_COST.getName(),
            ColumnName.DISPLAY_ORDER.getName(), ColumnName.IN_STORE.getName(),
            ColumnName.BASE_CACHE_KEY.getName(), ColumnName.ANGLES.getName(),
            ColumnName.CATEGORY.getName(), ColumnName.ISO_WIDTH.getName(),
            ColumnName.ISO_LENGTH.getName(), ColumnName.ASSET_DATA.getName(),
            ColumnName.IMAGE_WIDTH.getName(), ColumnName.IMAGE_HEIGHT.getName(),
    };

    /**
     * Empty strings and zeros for all seventeen fields, giving a placeholder row.
     */
    public Prop() {
        this.mId = 0;
        this.mName = "";
        this.mUnlockLevel = 0;
        this.mMinClanSize = 0;
        this.mMoneyCost = 0;
        this.mRespectCost = 0;
        this.mGoldCost = 0;
        this.mDisplayOrder = 0;
        this.mIsInStore = 0;
        this.mBaseCacheKey = "";
        this.mAngles = "";
        this.mCategory = "";
        this.mIsoWidth = 0.0f;
        this.mIsoLength = 0.0f;
        this.mAssetData = "";
        this.mImageWidth = 0;
        this.mImageHeight = 0;
    }

    /**
     * Stores each argument as given, with no checks on costs, sizes or null strings.
     */
    public Prop(int id, String name, int unlockLevel, int minClanSize, int moneyCost,
            int respectCost, int goldCost, int displayOrder, int isInStore, String baseCacheKey,
            String angles, String category, float isoWidth, float isoLength, String assetData,
            int imageWidth, int imageHeight) {
        this.mId = id;
        this.mName = name;
        this.mUnlockLevel = unlockLevel;
        this.mMinClanSize = minClanSize;
        this.mMoneyCost = moneyCost;
        this.mRespectCost = respectCost;
        this.mGoldCost = goldCost;
        this.mDisplayOrder = displayOrder;
        this.mIsInStore = isInStore;
        this.mBaseCacheKey = baseCacheKey;
        this.mAngles = angles;
        this.mCategory = category;
        this.mIsoWidth = isoWidth;
        this.mIsoLength = isoLength;
        this.mAssetData = assetData;
        this.mImageWidth = imageWidth;
        this.mImageHeight = imageHeight;
    }
}
