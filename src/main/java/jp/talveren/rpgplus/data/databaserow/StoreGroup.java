/*
 * Holds one store_group table row as fifteen public final fields. The fields cover naming, unlock
 * conditions, ordering, a timed window of start date and duration, three flags, and a set id.
 * ColumnName gives each column's SQL name, and PROJECTION lists all fifteen in enum order. A row
 * comes either from the placeholder constructor or from a fifteen-argument constructor in that
 * same order. No method changes a row after construction.
 */
package jp.talveren.rpgplus.data.databaserow;

import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;

public final class StoreGroup extends DatabaseRow {

    private static final long serialVersionUID = 4748628431326682385L;
    
    public static final String TABLE_NAME = "store_group";

    /**
     * Android content MIME strings: the dir type covers a list of store groups and the item type
     * covers one.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/store_group";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.store_group";

    /**
     * Fifteen names in the same order as ColumnName. ID is at index 0, START_DATE at 9 and SET_ID
     * at 14.
     */
    public static final String[] PROJECTION = {
            ColumnName.ID.getName(), 
            ColumnName.NAME.getName(), 
            ColumnName.BASE_CACHE_KEY.getName(),
            ColumnName.TYPE.getName(),
            ColumnName.UNLOCK_LEVEL.getName(), 
            ColumnName.UNLOCK_BUILDING_ID.getName(), 
            ColumnName.MIN_CLAN_SIZE.getName(), 
            ColumnName.DISPLAY_ORDER.getName(),
            ColumnName.UNLOCK_BUILDING_UPGRADE_RANK.getName(),
            ColumnName.START_DATE.getName(),
            ColumnName.DURATION.getName(),
            ColumnName.IS_LIMITED.getName(),
            ColumnName.IS_AVAILABLE.getName(),
            ColumnName.IS_SPECIAL.getName(),
            ColumnName.SET_ID.getName() };


    public final int mId;
    public final String mName;
    public final String mBaseCacheKey;
    public final String mType;
    public final int mUnlockLevel;
    public final int mUnlockBuildingId;
    public final int mMinClanSize;
    public final int mDisplayOrder;
    public final int mUnlockBuildingUpgradeRank;
    /**
     * Mutable java.util.Date; the field is final, but the Date object it points to is not.
     */
    public final Date mStartDate;
    public final int mDuration;
    /**
     * The three flags are true booleans, unlike Npc, which keeps its availability column as an
     * int.
     */
    public final boolean mIsLimited;
    public final boolean mIsAvailable;
    public final boolean mIsSpecial;
    public final int mSetId;

    /**
     * Placeholder group: zeros, empty strings, false flags, and a start date of the current time.
     */
    public StoreGroup() {
        mId = 0;
        mName = "";
        mBaseCacheKey = "";
        mType = "";
        mUnlockLevel = 0;
        mUnlockBuildingId = 0;
        mMinClanSize = 0;
        mDisplayOrder = 0;
        mUnlockBuildingUpgradeRank = 0;
        // This takes the time of construction, so placeholder rows do not share one fixed date.
        mStartDate = new Date();
        mDuration = 0;
        mIsLimited = false;
        mIsAvailable = false;
        mIsSpecial = false;
        mSetId = 0;
    }

    /**
     * The fifteen parameters follow PROJECTION order. The startDate argument is kept by reference,
     * not copied.
     */
    public StoreGroup(int id, String name, String baseCacheKey, String type, int unlockLevel, int unlockBuildingId, 
                          int minClanSize, int displayOrder, int unlockBuildingUpgradeRank, Date startDate, int duration, 
                          boolean isLimited, boolean isAvailable, boolean isSpecial, int setId){
        mId = id;
        mName = name;
        mBaseCacheKey = baseCacheKey;
        mType = type;
        mUnlockLevel = unlockLevel;
        mUnlockBuildingId = unlockBuildingId;
        mMinClanSize = minClanSize;
        mDisplayOrder = displayOrder;
        mUnlockBuildingUpgradeRank = unlockBuildingUpgradeRank;
        mStartDate = startDate;
        mDuration = duration;
        mIsLimited = isLimited;
        mIsAvailable = isAvailable;
        mIsSpecial = isSpecial;
        mSetId = setId;
    }
    
    /**
     * Maps each constant to its column text. The declared order here is the order PROJECTION
     * repeats.
     */
    public enum ColumnName {

        ID("id"), 
        NAME("name"), 
        BASE_CACHE_KEY("base_cache_key"),
        TYPE("type"),
        UNLOCK_LEVEL("unlock_level"), 
        UNLOCK_BUILDING_ID("unlock_building_id"), 
        MIN_CLAN_SIZE("min_clan_size"),
        DISPLAY_ORDER("display_order"),
        UNLOCK_BUILDING_UPGRADE_RANK("unlock_building_upgrade_rank"),
        START_DATE("start_date"),
        DURATION("duration"),
        IS_LIMITED("is_limited"),
        IS_AVAILABLE("is_available"),
        IS_SPECIAL("is_special"),
        SET_ID("set_id");


        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }

}
