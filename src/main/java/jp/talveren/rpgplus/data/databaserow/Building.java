/*
 * Holds one row of the building table as a value object with fifty-five public final fields, one
 * per column. ColumnName maps each constant to its column string, and PROJECTION lists those
 * strings in the same order as the fields and the full constructor's parameters. The two
 * constructors are the only place the fields are set. Among the row classes shown, this is the
 * only one that stores flags as boolean and a start date as a java.util.Date.
 */
package jp.talveren.rpgplus.data.databaserow;

import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * The class is not declared final, so it can be subclassed. A subclass inherits the public final
 * fields and must chain to one of the two constructors to set them.
 */
public class Building extends DatabaseRow {
    public static final String TABLE_NAME = "building";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.building";
    /**
     * These follow the Android content-provider MIME convention: the item string is for a single
     * row and the dir string for a set of rows.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/building";

    /**
     * Each constant's getName returns the snake_case column string. PROJECTION names each constant
     * explicitly instead of iterating values(), so a constant added here is not requested until it
     * is also listed there.
     */
    public enum ColumnName {
        ID("id"),
        NAME("name"),
        BASE_CACHE_KEY("base_cache_key"),
        UNLOCK_LEVEL("unlock_level"),
        MIN_CLAN_SIZE("min_clan_size"),
        DEFENSE("defense"),
        ITEM_DEFENSE("item_defense"),
        MAX_OWNABLE("max_ownable"),
        BASE_UPGRADE_GOLD_COST("base_upgrade_gold_cost"),
        MAX_UPGRADE_RANK("max_upgrade_rank"),
        UPGRADE_RESOURCE_INCREMENT("upgrade_resource_increment"),
        UPGRADE_HARVEST_PERCENT_ADD("upgrade_harvest_percent_add"),
        NO_RESOURCES_ON_CONSTRUCTION("no_resources_on_construction"),
        MONEY_COST("money_cost"),
        RESPECT_COST("respect_cost"),
        GOLD_COST("gold_cost"),
        /**
         * The base value plus levels two through ten give ten upgrade durations. Each is a
         * separate column rather than a list, so adding a level needs a new constant, field,
         * PROJECTION entry and constructor parameter.
         */
        BASE_HOURS_TO_UPGRADE("base_hours_to_upgrade"),
        LEVEL2_HOURS_TO_UPGRADE("level2_hours_to_upgrade"),
        LEVEL3_HOURS_TO_UPGRADE("level3_hours_to_upgrade"),
        LEVEL4_HOURS_TO_UPGRADE("level4_hours_to_upgrade"),
        LEVEL5_HOURS_TO_UPGRADE("level5_hours_to_upgrade"),
        LEVEL6_HOURS_TO_UPGRADE("level6_hours_to_upgrade"),
        LEVEL7_HOURS_TO_UPGRADE("level7_hours_to_upgrade"),
        LEVEL8_HOURS_TO_UPGRADE("level8_hours_to_upgrade"),
        LEVEL9_HOURS_TO_UPGRADE("level9_hours_to_upgrade"),
        LEVEL10_HOURS_TO_UPGRADE("level10_hours_to_upgrade"),
        HOURS_TO_CONSTRUCT("hours_to_construct"),
        BASE_HOURS_TO_OUTPUT("base_hours_to_output"),
        BASE_OUTPUT_QTY("base_output_qty"),
        OUTPUT_TYPE("output_type"),
        OUTPUT_ITEM_ID("output_item_id"),
        /**
         * The angles column is read as a plain string; nothing in this class splits or parses it.
         */
        ANGLES("angles"),
        ISO_WIDTH("iso_width"),
        ISO_LENGTH("iso_length"),
        IMAGE_WIDTH("image_width"),
        IMAGE_HEIGHT("image_height"),
        BASE_ROB_STAMINA("base_rob_stamina"),
        BASE_ROB_XP("base_rob_xp"),
        BASE_ROB_RESPECT("base_rob_respect"),
        ROB_RESPECT_DROP_CHANCE("rob_respect_drop_chance"),
        ENHANCEMENT_TYPE("enhancement_type"),
        ENHANCEMENT_DESCRIPTION("enhancement_description"),
        ENHANCEMENT_ADDITIVE("enhancement_additive"),
        ENHANCEMENT_MULTIPLICATIVE("enhancement_multiplicative"),
        ENHANCEMENT_ADDITIVE_LEVEL_GAIN("enhancement_additive_level_gain"),
        ENHANCEMENT_MULTIPLICATIVE_LEVEL_GAIN("enhancement_multiplicative_level_gain"),
        IN_STORE("in_store"),
        IS_PLAYER_BUILDING("is_player_building"),
        IS_LIMITED("is_limited"),
        START_DATE("start_date"),
        DURATION("duration"),
        DISPLAY_ORDER("display_order"),
        SPECIAL_DISPLAY_ORDER("special_display_order"),
        ASSET_DATA("asset_data"),
        IS_AVAILABLE("is_available");

        private final String name;

        ColumnName(final String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }

    /**
     * There are fifty-five entries, in the same order as the fields below and the full
     * constructor's parameters. The i-th name here corresponds to the i-th field and the i-th
     * constructor argument.
     */
    public static final String[] PROJECTION = new String[] {
            ColumnName.ID.getName(),
            ColumnName.NAME.getName(),
            ColumnName.BASE_CACHE_KEY.getName(),
            ColumnName.UNLOCK_LEVEL.getName(),
            ColumnName.MIN_CLAN_SIZE.getName(),
            ColumnName.DEFENSE.getName(),
            ColumnName.ITEM_DEFENSE.getName(),
            ColumnName.MAX_OWNABLE.getName(),
            ColumnName.BASE_UPGRADE_GOLD_COST.getName(),
            ColumnName.MAX_UPGRADE_RANK.getName(),
            ColumnName.UPGRADE_RESOURCE_INCREMENT.getName(),
            ColumnName.UPGRADE_HARVEST_PERCENT_ADD.getName(),
            ColumnName.NO_RESOURCES_ON_CONSTRUCTION.getName(),
            ColumnName.MONEY_COST.getName(),
            ColumnName.RESPECT_COST.getName(),
            ColumnName.GOLD_COST.getName(),
            ColumnName.BASE_HOURS_TO_UPGRADE.getName(),
            ColumnName.LEVEL2_HOURS_TO_UPGRADE.getName(),
            ColumnName.LEVEL3_HOURS_TO_UPGRADE.getName(),
            ColumnName.LEVEL4_HOURS_TO_UPGRADE.getName(),
            ColumnName.LEVEL5_HOURS_TO_UPGRADE.getName(),
            ColumnName.LEVEL6_HOURS_TO_UPGRADE.getName(),
            ColumnName.LEVEL7_HOURS_TO_UPGRADE.getName(),
            ColumnName.LEVEL8_HOURS_TO_UPGRADE.getName(),
            ColumnName.LEVEL9_HOURS_TO_UPGRADE.getName(),
            ColumnName.LEVEL10_HOURS_TO_UPGRADE.getName(),
            ColumnName.HOURS_TO_CONSTRUCT.getName(),
            ColumnName.BASE_HOURS_TO_OUTPUT.getName(),
            ColumnName.BASE_OUTPUT_QTY.getName(),
            ColumnName.OUTPUT_TYPE.getName(),
            ColumnName.OUTPUT_ITEM_ID.getName(),
            ColumnName.ANGLES.getName(),
            ColumnName.ISO_WIDTH.getName(),
            ColumnName.ISO_LENGTH.getName(),
            ColumnName.IMAGE_WIDTH.getName(),
            ColumnName.IMAGE_HEIGHT.getName(),
            ColumnName.BASE_ROB_STAMINA.getName(),
            ColumnName.BASE_ROB_XP.getName(),
            ColumnName.BASE_ROB_RESPECT.getName(),
            ColumnName.ROB_RESPECT_DROP_CHANCE.getName(),
            ColumnName.ENHANCEMENT_TYPE.getName(),
            ColumnName.ENHANCEMENT_DESCRIPTION.getName(),
            ColumnName.ENHANCEMENT_ADDITIVE.getName(),
            ColumnName.ENHANCEMENT_MULTIPLICATIVE.getName(),
            ColumnName.ENHANCEMENT_ADDITIVE_LEVEL_GAIN.getName(),
            ColumnName.ENHANCEMENT_MULTIPLICATIVE_LEVEL_GAIN.getName(),
            ColumnName.IN_STORE.getName(),
            ColumnName.IS_PLAYER_BUILDING.getName(),
            ColumnName.IS_LIMITED.getName(),
            ColumnName.START_DATE.getName(),
            ColumnName.DURATION.getName(),
            ColumnName.DISPLAY_ORDER.getName(),
            ColumnName.SPECIAL_DISPLAY_ORDER.getName(),
            ColumnName.ASSET_DATA.getName(),
            ColumnName.IS_AVAILABLE.getName()
    };

    /**
     * The fields are public and final, so they are read directly and are each set exactly once, in
     * a constructor.
     */
    public final int mId;
    public final String mName;
    public final String mBaseCacheKey;
    public final int mUnlockLevel;
    public final int mMinClanSize;
    /**
     * Defense and the money, respect and gold costs are long, but the base upgrade gold cost is
     * int. A value above 2147483647 fits the former but cannot be passed for the latter without a
     * cast.
     */
    public final long mDefense;
    public final long mItemDefense;
    public final int mMaxOwnable;
    public final int mBaseUpgradeGoldCost;
    public final int mMaxUpgradeRank;
    /**
     * The upgrade tuning values are float, so fractional amounts such as 0.25 are kept, subject to
     * float rounding.
     */
    public final float mUpgradeResourceIncrement;
    public final float mUpgradeHarvestPercentAdd;
    /**
     * Columns that act as flags are held as boolean here, whereas BonusType and BonusCarrier keep
     * their availability flag as int.
     */
    public final boolean mNoResourcesOnConstruction;
    public final long mMoneyCost;
    public final long mRespectCost;
    public final long mGoldCost;
    /**
     * All construction and upgrade durations are float, so a value such as 0.5 is stored as given
     * rather than truncated to 0.
     */
    public final float mBaseHoursToUpgrade;
    public final float mLevel2HoursToUpgrade;
    public final float mLevel3HoursToUpgrade;
    public final float mLevel4HoursToUpgrade;
    public final float mLevel5HoursToUpgrade;
    public final float mLevel6HoursToUpgrade;
    public final float mLevel7HoursToUpgrade;
    public final float mLevel8HoursToUpgrade;
    public final float mLevel9HoursToUpgrade;
    public final float mLevel10HoursToUpgrade;
    public final float mHoursToConstruct;
    public final float mBaseHoursToOutput;
    public final long mBaseOutputQty;
    public final String mOutputType;
    public final int mOutputItemId;
    public final String mAngles;
    public final int mIsoWidth;
    public final int mIsoLength;
    public final int mImageWidth;
    public final int mImageHeight;
    public final int mBaseRobStamina;
    public final int mBaseRobXp;
    public final int mBaseRobRespect;
    /**
     * The drop chance is stored as given; no range is enforced, so a value outside 0 to 1 passes
     * through unchanged.
     */
    public final float mRobRespectDropChance;
    public final String mEnhancementType;
    public final String mEnhancementDescription;
    /**
     * The additive enhancement is int, while its multiplicative counterpart and both level gains
     * are float. An additive 2.5 therefore cannot be passed without a cast, but a multiplicative
     * 1.5 can.
     */
    public final int mEnhancementAdditive;
    public final float mEnhancementMultiplicative;
    public final float mEnhancementAdditiveLevelGain;
    public final float mEnhancementMultiplicativeLevelGain;
    public final boolean mInStore;
    public final boolean mIsPlayerBuilding;
    public final boolean mIsLimited;
    /**
     * Apart from the strings, this is the only reference-type field. The final modifier fixes only
     * the reference; java.util.Date itself has setters.
     */
    public final Date mStartDate;
    public final int mDuration;
    public final int mDisplayOrder;
    public final int mSpecialDisplayOrder;
    public final String mAssetData;
    public final boolean mIsAvailable;

    /**
     * In the default row, numeric fields are 0 or 0f, every boolean is false and every string is
     * empty rather than null, so string fields need no null check on a default instance.
     */
    public Building() {
        mId = 0;
        mName = "";
        mBaseCacheKey = "";
        mUnlockLevel = 0;
        mMinClanSize = 0;
        mDefense = 0;
        mItemDefense = 0;
        mMaxOwnable = 0;
        mBaseUpgradeGoldCost = 0;
        mMaxUpgradeRank = 0;
        mUpgradeResourceIncrement = 0f;
        mUpgradeHarvestPercentAdd = 0f;
        mNoResourcesOnConstruction = false;
        mMoneyCost = 0;
        mRespectCost = 0;
        mGoldCost = 0;
        mBaseHoursToUpgrade = 0f;
        mLevel2HoursToUpgrade = 0f;
        mLevel3HoursToUpgrade = 0f;
        mLevel4HoursToUpgrade = 0f;
        mLevel5HoursToUpgrade = 0f;
        mLevel6HoursToUpgrade = 0f;
        mLevel7HoursToUpgrade = 0f;
        mLevel8HoursToUpgrade = 0f;
        mLevel9HoursToUpgrade = 0f;
        mLevel10HoursToUpgrade = 0f;
        mHoursToConstruct = 0f;
        mBaseHoursToOutput = 0f;
        mBaseOutputQty = 0;
        mOutputType = "";
        mOutputItemId = 0;
        mAngles = "";
        mIsoWidth = 0;
        mIsoLength = 0;
        mImageWidth = 0;
        mImageHeight = 0;
        mBaseRobStamina = 0;
        mBaseRobXp = 0;
        mBaseRobRespect = 0;
        mRobRespectDropChance = 0f;
        mEnhancementType = "";
        mEnhancementDescription = "";
        mEnhancementAdditive = 0;
        mEnhancementMultiplicative = 0f;
        mEnhancementAdditiveLevelGain = 0f;
        mEnhancementMultiplicativeLevelGain = 0f;
        mInStore = false;
        mIsPlayerBuilding = false;
        mIsLimited = false;
        // Unlike every other default, this value depends on when the object is built. new Date()
        // captures the current time, so two default Buildings made at different moments carry
        // different start dates.
        mStartDate = new Date();
        mDuration = 0;
        mDisplayOrder = 0;
        mSpecialDisplayOrder = 0;
        mAssetData = "";
        mIsAvailable = false;
    }

    /**
     * Takes all fifty-five values positionally, in PROJECTION order. Many neighbouring parameters
     * share a type, such as the ten float upgrade durations, so an argument shifted by one place
     * still compiles and lands in the wrong field.
     */
    public Building(final int id,
                    final String name,
                    final String baseCacheKey,
                    final int unlockLevel,
                    final int minClanSize,
                    final long defense,
                    final long itemDefense,
                    final int maxOwnable,
                    final int baseUpgradeGoldCost,
                    final int maxUpgradeRank,
                    final float upgradeResourceIncrement,
                    final float upgradeHarvestPercentAdd,
                    final boolean noResourcesOnConstruction,
                    final long moneyCost,
                    final long respectCost,
                    final long goldCost,
                    final float baseHoursToUpgrade,
                    final float level2HoursToUpgrade,
                    final float level3HoursToUpgrade,
                    final float level4HoursToUpgrade,
                    final float level5HoursToUpgrade,
                    final float level6HoursToUpgrade,
                    final float level7HoursToUpgrade,
                    final float level8HoursToUpgrade,
                    final float level9HoursToUpgrade,
                    final float level10HoursToUpgrade,
                    final float hoursToConstruct,
                    final float baseHoursToOutput,
                    final long baseOutputQty,
                    final String outputType,
                    final int outputItemId,
                    final String angles,
                    final int isoWidth,
                    final int isoLength,
                    final int imageWidth,
                    final int imageHeight,
                    final int baseRobStamina,
                    final int baseRobXp,
                    final int baseRobRespect,
                    final float robRespectDropChance,
                    final String enhancementType,
                    final String enhancementDescription,
                    final int enhancementAdditive,
                    final float enhancementMultiplicative,
                    final float enhancementAdditiveLevelGain,
                    final float enhancementMultiplicativeLevelGain,
                    final boolean inStore,
                    final boolean isPlayerBuilding,
                    final boolean isLimited,
                    final Date startDate,
                    final int duration,
                    final int displayOrder,
                    final int specialDisplayOrder,
                    final String assetData,
                    final boolean isAvailable) {
        // Each parameter is assigned to its field with no validation, conversion or defaulting. A
        // null string or Date passed in therefore stays null, unlike the default constructor's
        // empty strings and current date.
        mId = id;
        mName = name;
        mBaseCacheKey = baseCacheKey;
        mUnlockLevel = unlockLevel;
        mMinClanSize = minClanSize;
        mDefense = defense;
        mItemDefense = itemDefense;
        mMaxOwnable = maxOwnable;
        mBaseUpgradeGoldCost = baseUpgradeGoldCost;
        mMaxUpgradeRank = maxUpgradeRank;
        mUpgradeResourceIncrement = upgradeResourceIncrement;
        mUpgradeHarvestPercentAdd = upgradeHarvestPercentAdd;
        mNoResourcesOnConstruction = noResourcesOnConstruction;
        mMoneyCost = moneyCost;
        mRespectCost = respectCost;
        mGoldCost = goldCost;
        mBaseHoursToUpgrade = baseHoursToUpgrade;
        mLevel2HoursToUpgrade = level2HoursToUpgrade;
        mLevel3HoursToUpgrade = level3HoursToUpgrade;
        mLevel4HoursToUpgrade = level4HoursToUpgrade;
        mLevel5HoursToUpgrade = level5HoursToUpgrade;
        mLevel6HoursToUpgrade = level6HoursToUpgrade;
        mLevel7HoursToUpgrade = level7HoursToUpgrade;
        mLevel8HoursToUpgrade = level8HoursToUpgrade;
        mLevel9HoursToUpgrade = level9HoursToUpgrade;
        mLevel10HoursToUpgrade = level10HoursToUpgrade;
        mHoursToConstruct = hoursToConstruct;
        mBaseHoursToOutput = baseHoursToOutput;
        mBaseOutputQty = baseOutputQty;
        mOutputType = outputType;
        mOutputItemId = outputItemId;
        mAngles = angles;
        mIsoWidth = isoWidth;
        mIsoLength = isoLength;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        mBaseRobStamina = baseRobStamina;
        mBaseRobXp = baseRobXp;
        mBaseRobRespect = baseRobRespect;
        mRobRespectDropChance = robRespectDropChance;
        mEnhancementType = enhancementType;
        mEnhancementDescription = enhancementDescription;
        mEnhancementAdditive = enhancementAdditive;
        mEnhancementMultiplicative = enhancementMultiplicative;
        mEnhancementAdditiveLevelGain = enhancementAdditiveLevelGain;
        mEnhancementMultiplicativeLevelGain = enhancementMultiplicativeLevelGain;
        mInStore = inStore;
        mIsPlayerBuilding = isPlayerBuilding;
        mIsLimited = isLimited;
        // The Date is stored as passed, not copied, so the row and the caller hold the same
        // object.
        mStartDate = startDate;
        mDuration = duration;
        mDisplayOrder = displayOrder;
        mSpecialDisplayOrder = specialDisplayOrder;
        mAssetData = assetData;
        mIsAvailable = isAvailable;
    }


}
