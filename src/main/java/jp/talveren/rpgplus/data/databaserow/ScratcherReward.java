/*
 * Holds one row of the scratcher_reward table as immutable public fields. Besides a name, level,
 * cache key, in-store flag and gold cost, a row carries two parallel reward sets. One set holds
 * money, respect and gun, melee, armor and car ids, and the event set holds the same six kinds.
 * ColumnName and PROJECTION list the eighteen columns in the full constructor's parameter order.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class ScratcherReward extends DatabaseRow {
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.scratcherReward";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/scratcherReward";
    /**
     * PROJECTION is declared before ColumnName and still builds correctly, because the nested enum
     * is its own class and is initialized the first time it is touched, so its constants exist
     * when this array is filled.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(), ColumnName.NAME.getName(),
        ColumnName.SCRATCHER_LEVEL.getName(), ColumnName.BASE_CACHE_KEY.getName(),
        ColumnName.IN_STORE.getName(), ColumnName.MONEY.getName(), ColumnName.RESPECT.getName(),
        ColumnName.GOLD_COST.getName(), ColumnName.GUN_ID.getName(),
        ColumnName.MELEE_ID.getName(), ColumnName.ARMOR_ID.getName(),
        ColumnName.CAR_ID.getName(), ColumnName.EVENT_MONEY.getName(),
        ColumnName.EVENT_RESPECT.getName(), ColumnName.EVENT_GUN_ID.getName(),
        ColumnName.EVENT_MELEE_ID.getName(), ColumnName.EVENT_ARMOR_ID.getName(),
        ColumnName.EVENT_CAR_ID.getName() };

    // table info
    public static final String TABLE_NAME = "scratcher_reward";

    // data read in from the "scratcher_reward" table
    public final int mId;
    public final String mName;
    /**
     * Corresponds to the scratcher_level column: PROJECTION index 2 is "scratcher_level", and it
     * matches the third constructor argument, level.
     */
    public final int mLevel;
    public final String mBaseCacheKey;
    public final int mIsInStore;
    public final int mMoney;
    public final int mRespect;
    public final int mGoldCost;
    /**
     * Gun, melee, armor and car values are int ids, and nothing here resolves them.
     */
    public final int mGunId;
    public final int mMeleeId;
    public final int mArmorId;
    public final int mCarId;
    /**
     * These event fields mirror the six reward fields above, one for one and in the same order.
     */
    public final int mEventMoney;
    public final int mEventRespect;
    public final int mEventGunId;
    public final int mEventMeleeId;
    public final int mEventArmorId;
    public final int mEventCarId;

    /**
     * getName() gives the stored column string, for example "event_car_id" for EVENT_CAR_ID.
     */
    public enum ColumnName {
        ID("id"),
        NAME("name"),
        SCRATCHER_LEVEL("scratcher_level"),
        BASE_CACHE_KEY("base_cache_key"),
        IN_STORE("in_store"),
        MONEY("money"),
        RESPECT("respect"),
        GOLD_COST("gold_cost"),
        GUN_ID("gun_id"),
        MELEE_ID("melee_id"),
        ARMOR_ID("armor_id"),
        CAR_ID("car_id"),
        EVENT_MONEY("event_money"),
        EVENT_RESPECT("event_respect"),
        EVENT_GUN_ID("event_gun_id"),
        EVENT_MELEE_ID("event_melee_id"),
        EVENT_ARMOR_ID("event_armor_id"),
        EVENT_CAR_ID("event_car_id");

        private final String name;

        private ColumnName(String value) {
            this.name = value;
        }

        public final String getName() {
            return this.name;
        }
    }

    /**
     * Zero or an empty string for all eighteen fields.
     */
    public ScratcherReward() {
        mId = 0;
        mName = "";
        mLevel = 0;
        mBaseCacheKey = "";
        mIsInStore = 0;
        mMoney = 0;
        mRespect = 0;
        mGoldCost = 0;
        mGunId = 0;
        mMeleeId = 0;
        mArmorId = 0;
        mCarId = 0;
        mEventMoney = 0;
        mEventRespect = 0;
        mEventGunId = 0;
        mEventMeleeId = 0;
        mEventArmorId = 0;
        mEventCarId = 0;
    }

    /**
     * Copies every argument unchanged, so the eighteen values must arrive in PROJECTION order for
     * positional reads to line up.
     */
    public ScratcherReward(int id, String name, int level, String baseCacheKey, int isInStore,
            int money, int respect, int goldCost, int gunId, int meleeId, int armorId, int carId,
            int eventMoney, int eventRespect, int eventGunId, int eventMeleeId, int eventArmorId,
            int eventCarId) {
        this.mId = id;
        this.mName = name;
        this.mLevel = level;
        this.mBaseCacheKey = baseCacheKey;
        this.mIsInStore = isInStore;
        this.mMoney = money;
        this.mRespect = respect;
        this.mGoldCost = goldCost;
        this.mGunId = gunId;
        this.mMeleeId = meleeId;
        this.mArmorId = armorId;
        this.mCarId = carId;
        this.mEventMoney = eventMoney;
        this.mEventRespect = eventRespect;
        this.mEventGunId = eventGunId;
        this.mEventMeleeId = eventMeleeId;
        this.mEventArmorId = eventArmorId;
        this.mEventCarId = eventCarId;
    }
}
