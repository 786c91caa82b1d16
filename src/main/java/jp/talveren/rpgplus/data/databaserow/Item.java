/*
 * Describes one item table row: prices in three currencies, unlock requirements, store and
 * availability flags stored as ints, combat stats and limited-time data. PROJECTION and the full
 * constructor's parameter list both follow ColumnName order. Two items are equal when their ids
 * match, and hashCode also uses only the id, so items behave consistently as set or map keys
 * whatever their other fields hold. newInstance copies a row while taking attack and defense from
 * an ItemStatsParser, leaving every other column as it was.
 */
package jp.talveren.rpgplus.data.databaserow;

import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;

import unnamed.ItemStatsParser;

public class Item extends DatabaseRow {
    public static final String TABLE_NAME = "item";
    /**
     * Lists all 25 columns in ColumnName order; the two must stay in step when a column is added
     * or moved.
     */
    public static final String[] PROJECTION = new String[]{ColumnName.ID.getName(), ColumnName.NAME.getName(), ColumnName.PLURAL_NAME.getName(), ColumnName.UNLOCK_LEVEL.getName(), ColumnName.VIP_LEVEL.getName(), ColumnName.MIN_CLAN_SIZE.getName(), ColumnName.MONEY_COST.getName(), ColumnName.RESPECT_COST.getName(), ColumnName.GOLD_COST.getName(), ColumnName.DISPLAY_ORDER.getName(), ColumnName.IN_STORE.getName(), ColumnName.BASE_CACHE_KEY.getName(), ColumnName.IS_AVAILABLE.getName(), ColumnName.IS_LIMITED.getName(), ColumnName.IS_LOOT.getName(), ColumnName.TYPE.getName(), ColumnName.TARGET_ID.getName(), ColumnName.ATTACK.getName(), ColumnName.DEFENSE.getName(), ColumnName.SIMPLE_DESTRUCTION_PERCENT.getName(), ColumnName.CONSUME_DESCRIPTION.getName(), ColumnName.START_DATE.getName(), ColumnName.DURATION.getName(), ColumnName.SET_ID.getName(), ColumnName.MAX_NUM_ALLOWED.getName()};
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.item";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/item";

    public final int mId;
    public final String mName;
    public final String mPluralName;
    public final int mUnlockLevel;
    public final int mVipLevel;
    public final int mMinClanSize;
    public final long mMoneyCost;
    public final long mRespectCost;
    public final long mGoldCost;
    public final int mDisplayOrder;
    /**
     * The in-store, available, limited and loot flags are ints, and isAvaiable treats only 1 as
     * true.
     */
    public final int mIsInStore;
    public final String mBaseCacheKey;
    public final int mIsAvailable;
    public final int mIsLimited;
    public final int mIsLoot;
    public final String mType;
    public final int mTargetId;
    public final long mAttack;
    public final long mDefense;
    public final String mConsumeDescription;
    public final float mSimpleDestructionPercent;
    public final Date mStartDate;
    public final int mDuration;
    public final int mSetId;
    public final int mMaxNumAllowed;
    /**
     * This is the only mutable field. No constructor assigns it, so it starts null.
     */
    public String mBonusDescription;

    /**
     * Strings default to empty rather than null, while mStartDate is set to the time this
     * constructor runs.
     */
    public Item() {
        this.mId = 0;
        this.mName = "";
        this.mPluralName = "";
        this.mUnlockLevel = 0;
        this.mVipLevel = 0;
        this.mMinClanSize = 0;
        this.mMoneyCost = 0;
        this.mRespectCost = 0;
        this.mGoldCost = 0;
        this.mDisplayOrder = 0;
        this.mIsInStore = 0;
        this.mBaseCacheKey = "";
        this.mIsAvailable = 0;
        this.mIsLimited = 0;
        this.mIsLoot = 0;
        this.mType = "";
        this.mTargetId = 0;
        this.mAttack = 0;
        this.mDefense = 0;
        this.mSimpleDestructionPercent = 0;
        this.mConsumeDescription = "";
        this.mStartDate = new Date();
        this.mDuration = 0;
        this.mSetId = 0;
        this.mMaxNumAllowed = 0;
    }

    /**
     * Parameters follow column order, which puts simpleDestructionPercent before
     * consumeDescription even though the fields are declared the other way round.
     */
    public Item(int id, String name, String pluralName, int unlockLevel, int vipLevel, int minClanSize, long moneyCost, long respectCost, long goldCost, int displayOrder, int isInStore, String baseCacheKey, int isAvailable, int isLimited, int isLoot, String type, int targetId, long attack, long defense, float simpleDestructionPercent, String consumeDescription, Date limitedItemStartDate, int limitedItemDuration, int setId, int maxNumAllowed) {
        this.mId = id;
        this.mName = name;
        this.mPluralName = pluralName;
        this.mUnlockLevel = unlockLevel;
        this.mVipLevel = vipLevel;
        this.mMinClanSize = minClanSize;
        this.mMoneyCost = moneyCost;
        this.mRespectCost = respectCost;
        this.mGoldCost = goldCost;
        this.mDisplayOrder = displayOrder;
        this.mIsInStore = isInStore;
        this.mBaseCacheKey = baseCacheKey;
        this.mIsAvailable = isAvailable;
        this.mIsLimited = isLimited;
        this.mIsLoot = isLoot;
        this.mType = type;
        this.mTargetId = targetId;
        this.mAttack = attack;
        this.mDefense = defense;
        this.mSimpleDestructionPercent = simpleDestructionPercent;
        this.mConsumeDescription = consumeDescription;
        this.mStartDate = limitedItemStartDate;
        this.mDuration = limitedItemDuration;
        this.mSetId = setId;
        this.mMaxNumAllowed = maxNumAllowed;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing with null or a non-Item returns false; otherwise only mId is compared.
        if (!(o instanceof Item)) {
            return false;
        }
        Item item = (Item)o;
        return this.mId == item.mId;
    }

    @Override
    public int hashCode() {
        // Uses only mId, matching equals, so equal items share a hash; for mId 5 it gives 37 * 5 +
        // 23 = 208.
        return 37 * this.mId + 23;
    }

    /**
     * True only when the flag is exactly 1; a stored 2 or -1 yields false.
     */
    public boolean isAvaiable() {
        return this.mIsAvailable == 1;
    }

    /**
     * Returns a new Item rather than changing this one, since the fields are final.
     * mBonusDescription is not passed on, so the copy's value is null. The copy keeps the id and
     * therefore equals this item.
     */
    public Item newInstance(ItemStatsParser playerVariableItem) {
        return new Item(this.mId, this.mName, this.mPluralName, this.mUnlockLevel, this.mVipLevel, this.mMinClanSize, this.mMoneyCost, this.mRespectCost, this.mGoldCost, this.mDisplayOrder, this.mIsInStore, this.mBaseCacheKey, this.mIsAvailable, this.mIsLimited, this.mIsLoot, this.mType, this.mTargetId, playerVariableItem.attack, playerVariableItem.defense, this.mSimpleDestructionPercent, this.mConsumeDescription, this.mStartDate, this.mDuration, this.mSetId, this.mMaxNumAllowed);
    }

    /**
     * Constants map to item column names, and their declaration order is the column order
     * PROJECTION uses.
     */
    public enum ColumnName {
        ID("id"),
        NAME("name"),
        PLURAL_NAME("plural_name"),
        UNLOCK_LEVEL("unlock_level"),
        VIP_LEVEL("vip_level"),
        MIN_CLAN_SIZE("min_clan_size"),
        MONEY_COST("money_cost"),
        RESPECT_COST("respect_cost"),
        GOLD_COST("gold_cost"),
        DISPLAY_ORDER("display_order"),
        IN_STORE("in_store"),
        BASE_CACHE_KEY("base_cache_key"),
        IS_AVAILABLE("is_available"),
        IS_LIMITED("is_limited"),
        IS_LOOT("is_loot"),
        TYPE("type"),
        TARGET_ID("target_id"),
        ATTACK("attack"),
        DEFENSE("defense"),
        SIMPLE_DESTRUCTION_PERCENT("simple_destruction_percent"),
        CONSUME_DESCRIPTION("consume_description"),
        START_DATE("start_date"),
        DURATION("duration"),
        SET_ID("set_id"),
        MAX_NUM_ALLOWED("max_num_allowed");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return this.name;
        }
    }
}
