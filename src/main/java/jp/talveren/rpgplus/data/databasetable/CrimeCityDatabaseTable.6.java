package jp.talveren.rpgplus.data.databasetable;

import android.content.ContentValues;
import jp.talveren.databasesdk.DatabaseTable;
import jp.talveren.rpgplus.data.databaserow.AreaFlag;
import jp.talveren.rpgplus.data.databaserow.AreaMasteryReward;
import jp.talveren.rpgplus.data.databaserow.AreaProp;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.Boss;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.CharacterClass;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.data.databaserow.Crate;
import jp.talveren.rpgplus.data.databaserow.CrateItem;
import jp.talveren.rpgplus.data.databaserow.GuildBonusTree;
import jp.talveren.rpgplus.data.databaserow.GuildDonateables;

/**
 * Base for tables that store these row types. Each overload builds a new ContentValues from one
 * row, keyed by the names from that row's ColumnName enum, so a caller may change the result
 * without affecting later calls. ContentValues is a map, so the order of the put calls does not
 * matter. If two column constants returned the same name, only the later value would be kept. A
 * null row argument throws NullPointerException on the first field read.
 */
public abstract class CrimeCityDatabaseTable extends DatabaseTable {

    protected ContentValues getContentValues(AreaFlag areaFlag) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(AreaFlag.ColumnName.ID.getName(), areaFlag.mId);
        contentValues.put(AreaFlag.ColumnName.AREA_ID.getName(), areaFlag.mAreaId);
        contentValues.put(AreaFlag.ColumnName.ISO_HEIGHT.getName(), areaFlag.mIsoHeight);
        contentValues.put(AreaFlag.ColumnName.ISO_WIDTH.getName(), areaFlag.mIsoWidth);
        // The flags field is stored unchanged under FLAGS_RAW; nothing here parses or checks it.
        contentValues.put(AreaFlag.ColumnName.FLAGS_RAW.getName(), areaFlag.mFlags);
        return contentValues;
    }

    protected ContentValues getContentValues(AreaMasteryReward areaMasteryReward) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(AreaMasteryReward.ColumnName.ID.getName(), areaMasteryReward.mId);
        contentValues.put(AreaMasteryReward.ColumnName.AREA_ID.getName(), areaMasteryReward.mAreaId);
        contentValues.put(AreaMasteryReward.ColumnName.MASTERY_LEVEL.getName(), areaMasteryReward.mMasteryLevel);
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_TYPE.getName(), areaMasteryReward.mRewardType);
        // The reward id column takes mItemRewardId and the quantity column takes
        // mItemRewardQuantity. Keep the two paired if either field is renamed.
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_ID.getName(), areaMasteryReward.mItemRewardId);
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_QUANTITY.getName(), areaMasteryReward.mItemRewardQuantity);
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_EXP_REWARD.getName(), areaMasteryReward.mExperienceReward);
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_GOLD_REWARD.getName(), areaMasteryReward.mGoldReward);
        // Long.valueOf selects the put(String, Long) overload, so these amounts go in as 64-bit
        // values even when the field is narrower.
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_MONEY_REWARD.getName(), Long.valueOf(areaMasteryReward.mMoneyReward));
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_RESPECT_REWARD.getName(), Long.valueOf(areaMasteryReward.mRespectReward));
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_SKILL_POINT_REWARD.getName(), areaMasteryReward.mSkillPointReward);
        return contentValues;
    }

    protected ContentValues getContentValues(AreaProp areaProp) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(AreaProp.ColumnName.ID.getName(), areaProp.mId);
        contentValues.put(AreaProp.ColumnName.AREA_ID.getName(), areaProp.mAreaId);
        contentValues.put(AreaProp.ColumnName.PROP_ID.getName(), areaProp.mPropId);
        contentValues.put(AreaProp.ColumnName.ISO_X.getName(), areaProp.mIsoX);
        contentValues.put(AreaProp.ColumnName.ISO_Y.getName(), areaProp.mIsoY);
        contentValues.put(AreaProp.ColumnName.ISO_DIRECTION.getName(), areaProp.mIsoDirection);
        return contentValues;
    }

    protected ContentValues getContentValues(BonusCarrier bonusCarrierRow) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(BonusCarrier.ColumnName.ID.getName(), bonusCarrierRow.mId);
        contentValues.put(BonusCarrier.ColumnName.CARRIER_ID.getName(), bonusCarrierRow.mCarrierId);
        contentValues.put(BonusCarrier.ColumnName.IS_AVAILABLE.getName(), bonusCarrierRow.mIsAvailable);
        contentValues.put(BonusCarrier.ColumnName.CARRIER_TYPE.getName(), bonusCarrierRow.mCarrierType);
        contentValues.put(BonusCarrier.ColumnName.BONUS_GROUP_ID.getName(), bonusCarrierRow.mBonusGroupId);
        return contentValues;
    }

    protected ContentValues getContentValues(BonusGroup bonusGroupRow) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(BonusGroup.ColumnName.ID.getName(), bonusGroupRow.mId);
        contentValues.put(BonusGroup.ColumnName.AMOUNT.getName(), bonusGroupRow.mBonusAmount);
        contentValues.put(BonusGroup.ColumnName.DISPLAY_TEXT.getName(), bonusGroupRow.mDisplayText);
        contentValues.put(BonusGroup.ColumnName.NAME.getName(), bonusGroupRow.mName);
        contentValues.put(BonusGroup.ColumnName.BONUS_TYPE_ID.getName(), bonusGroupRow.mBonusTypeId);
        contentValues.put(BonusGroup.ColumnName.IS_PERCENT.getName(), bonusGroupRow.mIsPercent);
        contentValues.put(BonusGroup.ColumnName.IS_AVAILABLE.getName(), bonusGroupRow.mIsAvailable);
        contentValues.put(BonusGroup.ColumnName.IS_STACKABLE.getName(), bonusGroupRow.mIsStackable);
        return contentValues;
    }

    protected ContentValues getContentValues(BonusType bonusType) {

        ContentValues values = new ContentValues();
        values.put(BonusType.ColumnName.ID.getName(), bonusType.mId);
        values.put(BonusType.ColumnName.NAME.getName(), bonusType.mName);
        values.put(BonusType.ColumnName.DISPLAY_NAME.getName(), bonusType.mDisplayName);
        values.put(BonusType.ColumnName.IS_INCREASE.getName(), bonusType.mIsIncrease);
        values.put(BonusType.ColumnName.IS_AVAILABLE.getName(), bonusType.mIsAvailable);
        return values;
    }

    protected ContentValues getContentValues(Boss boss) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(Boss.ColumnName.ID.getName(), boss.mId);
        contentValues.put(Boss.ColumnName.NAME.getName(), boss.mName);
        contentValues.put(Boss.ColumnName.NUM_CLICKS.getName(), boss.mNumClicks);
        contentValues.put(Boss.ColumnName.EXP_PAYOUT.getName(), boss.mExpPayout);
        // Minimum and maximum payout are written independently; nothing here checks that min is at
        // most max.
        contentValues.put(Boss.ColumnName.MONEY_PAYOUT_MIN.getName(), Long.valueOf(boss.mMoneyPayoutMin));
        contentValues.put(Boss.ColumnName.MONEY_PAYOUT_MAX.getName(), Long.valueOf(boss.mMoneyPayoutMax));
        contentValues.put(Boss.ColumnName.COMPLETION_TEXT.getName(), boss.mCompletionText);
        // The verb list is stored as the raw field value, with no splitting or checking here.
        contentValues.put(Boss.ColumnName.VERB_LIST.getName(), boss.mVerbListRaw);
        contentValues.put(Boss.ColumnName.USE_RANDOM_VERB.getName(), boss.mUseRandomVerb);
        return contentValues;
    }

    /**
     * Building maps every field to its own column; adding a field means adding both a column
     * constant and a put here, or the value is silently left out of the row.
     */
    protected ContentValues getContentValues(Building building) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(Building.ColumnName.ID.getName(), building.mId);
        contentValues.put(Building.ColumnName.NAME.getName(), building.mName);
        contentValues.put(Building.ColumnName.BASE_CACHE_KEY.getName(), building.mBaseCacheKey);
        contentValues.put(Building.ColumnName.UNLOCK_LEVEL.getName(), building.mUnlockLevel);
        contentValues.put(Building.ColumnName.MIN_CLAN_SIZE.getName(), building.mMinClanSize);
        contentValues.put(Building.ColumnName.DEFENSE.getName(), Long.valueOf(building.mDefense));
        contentValues.put(Building.ColumnName.ITEM_DEFENSE.getName(), Long.valueOf(building.mItemDefense));
        contentValues.put(Building.ColumnName.MAX_OWNABLE.getName(), building.mMaxOwnable);
        contentValues.put(Building.ColumnName.BASE_UPGRADE_GOLD_COST.getName(), building.mBaseUpgradeGoldCost);
        contentValues.put(Building.ColumnName.MAX_UPGRADE_RANK.getName(), building.mMaxUpgradeRank);
        // Float.valueOf selects put(String, Float), so these fractional values are stored as
        // single-precision floats rather than doubles.
        contentValues.put(Building.ColumnName.UPGRADE_RESOURCE_INCREMENT.getName(), Float.valueOf(building.mUpgradeResourceIncrement));
        contentValues.put(Building.ColumnName.UPGRADE_HARVEST_PERCENT_ADD.getName(), Float.valueOf(building.mUpgradeHarvestPercentAdd));
        contentValues.put(Building.ColumnName.NO_RESOURCES_ON_CONSTRUCTION.getName(), building.mNoResourcesOnConstruction);
        contentValues.put(Building.ColumnName.MONEY_COST.getName(), Long.valueOf(building.mMoneyCost));
        contentValues.put(Building.ColumnName.RESPECT_COST.getName(), Long.valueOf(building.mRespectCost));
        contentValues.put(Building.ColumnName.GOLD_COST.getName(), Long.valueOf(building.mGoldCost));
        // Upgrade time is stored per rank: the base value plus one column each for levels 2
        // through 10, ten columns in all. A higher rank would need another column and another put.
        contentValues.put(Building.ColumnName.BASE_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mBaseHoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL2_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel2HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL3_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel3HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL4_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel4HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL5_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel5HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL6_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel6HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL7_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel7HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL8_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel8HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL9_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel9HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL10_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel10HoursToUpgrade));
        contentValues.put(Building.ColumnName.HOURS_TO_CONSTRUCT.getName(), Float.valueOf(building.mHoursToConstruct));
        contentValues.put(Building.ColumnName.BASE_HOURS_TO_OUTPUT.getName(), Float.valueOf(building.mBaseHoursToOutput));
        contentValues.put(Building.ColumnName.BASE_OUTPUT_QTY.getName(), Long.valueOf(building.mBaseOutputQty));
        contentValues.put(Building.ColumnName.OUTPUT_TYPE.getName(), building.mOutputType);
        contentValues.put(Building.ColumnName.OUTPUT_ITEM_ID.getName(), building.mOutputItemId);
        contentValues.put(Building.ColumnName.ANGLES.getName(), building.mAngles);
        contentValues.put(Building.ColumnName.ISO_WIDTH.getName(), building.mIsoWidth);
        contentValues.put(Building.ColumnName.ISO_LENGTH.getName(), building.mIsoLength);
        contentValues.put(Building.ColumnName.IMAGE_WIDTH.getName(), building.mImageWidth);
        contentValues.put(Building.ColumnName.IMAGE_HEIGHT.getName(), building.mImageHeight);
        contentValues.put(Building.ColumnName.BASE_ROB_STAMINA.getName(), building.mBaseRobStamina);
        contentValues.put(Building.ColumnName.BASE_ROB_XP.getName(), building.mBaseRobXp);
        contentValues.put(Building.ColumnName.BASE_ROB_RESPECT.getName(), building.mBaseRobRespect);
        contentValues.put(Building.ColumnName.ROB_RESPECT_DROP_CHANCE.getName(), Float.valueOf(building.mRobRespectDropChance));
        contentValues.put(Building.ColumnName.ENHANCEMENT_TYPE.getName(), building.mEnhancementType);
        contentValues.put(Building.ColumnName.ENHANCEMENT_DESCRIPTION.getName(), building.mEnhancementDescription);
        contentValues.put(Building.ColumnName.ENHANCEMENT_ADDITIVE.getName(), building.mEnhancementAdditive);
        contentValues.put(Building.ColumnName.ENHANCEMENT_MULTIPLICATIVE.getName(), Float.valueOf(building.mEnhancementMultiplicative));
        contentValues.put(Building.ColumnName.ENHANCEMENT_ADDITIVE_LEVEL_GAIN.getName(), Float.valueOf(building.mEnhancementAdditiveLevelGain));
        contentValues.put(Building.ColumnName.ENHANCEMENT_MULTIPLICATIVE_LEVEL_GAIN.getName(), Float.valueOf(building.mEnhancementMultiplicativeLevelGain));
        contentValues.put(Building.ColumnName.IN_STORE.getName(), building.mInStore);
        contentValues.put(Building.ColumnName.IS_PLAYER_BUILDING.getName(), building.mIsPlayerBuilding);
        contentValues.put(Building.ColumnName.IS_LIMITED.getName(), building.mIsLimited);
        // toString() throws NullPointerException when mStartDate is null, so every Building row
        // needs a start date. The column holds whatever text toString produces, so anything
        // reading it back must parse that same format.
        contentValues.put(Building.ColumnName.START_DATE.getName(), building.mStartDate.toString());
        contentValues.put(Building.ColumnName.DURATION.getName(), building.mDuration);
        contentValues.put(Building.ColumnName.DISPLAY_ORDER.getName(), building.mDisplayOrder);
        contentValues.put(Building.ColumnName.SPECIAL_DISPLAY_ORDER.getName(), building.mSpecialDisplayOrder);
        contentValues.put(Building.ColumnName.ASSET_DATA.getName(), building.mAssetData);
        contentValues.put(Building.ColumnName.IS_AVAILABLE.getName(), building.mIsAvailable);


        return contentValues;
    }

    protected ContentValues getContentValues(CharacterClass characterClass) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(CharacterClass.ColumnName.ID.getName(), characterClass.mId);
        contentValues.put(CharacterClass.ColumnName.NAME.getName(), characterClass.mName);
        contentValues.put(CharacterClass.ColumnName.DESCRIPTION.getName(), characterClass.mDescription);
        contentValues.put(CharacterClass.ColumnName.IS_AVAILABLE.getName(), characterClass.mIsAvailable);
        return contentValues;
    }

    /**
     * Additive and multiplicative parts of a buff are kept in separate float columns; this method
     * stores both as given and does not combine them.
     */
    protected ContentValues getContentValues(CharacterClassBuff characterClassBuff) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(CharacterClassBuff.ColumnName.ID.getName(), characterClassBuff.mId);
        contentValues.put(CharacterClassBuff.ColumnName.CHARACTER_CLASS_ID.getName(), characterClassBuff.mCharacterClassId);
        contentValues.put(CharacterClassBuff.ColumnName.BUFF_TYPE.getName(), characterClassBuff.mBuffType);
        // Float.valueOf selects the Float overload, matching the float columns used for the same
        // pair in Building.
        contentValues.put(CharacterClassBuff.ColumnName.ADDITIVE.getName(), Float.valueOf(characterClassBuff.mAdditive));
        contentValues.put(CharacterClassBuff.ColumnName.MULTIPLICATIVE.getName(), Float.valueOf(characterClassBuff.mMultiplicative));
        contentValues.put(CharacterClassBuff.ColumnName.IS_AVAILABLE.getName(), characterClassBuff.mIsAvailable);
        return contentValues;
    }

    protected ContentValues getContentValues(Crate crate) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(Crate.ColumnName.ID.getName(), crate.mId);
        contentValues.put(Crate.ColumnName.NAME.getName(), crate.mName);
        contentValues.put(Crate.ColumnName.BASE_CACHE_KEY.getName(), crate.mBaseCacheKey);
        contentValues.put(Crate.ColumnName.GOLD_COST.getName(), crate.mGoldCost);
        contentValues.put(Crate.ColumnName.DISPLAY_ORDER.getName(), crate.mDisplayOrder);
        contentValues.put(Crate.ColumnName.NUMBER_GIFTS_TO_REWARD.getName(), crate.mNumberGiftsToReward);
        // As with Building, a null mStartDate throws here, and the stored text is the toString
        // form of the date object.
        contentValues.put(Crate.ColumnName.START_DATE.getName(), crate.mStartDate.toString());
        // mDuration is written to a column whose name gives hours as the unit, boxed as Long.
        contentValues.put(Crate.ColumnName.DURATION_HOURS.getName(), Long.valueOf(crate.mDuration));
        return contentValues;
    }

    /**
     * Several CrateItem columns are named differently from the fields that fill them; the mapping
     * below is what links a stored item to its crate.
     */
    protected ContentValues getContentValues(CrateItem crateItem) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(CrateItem.ColumnName.ID.getName(), crateItem.mId);
        contentValues.put(CrateItem.ColumnName.QUANTITY.getName(), crateItem.mQuantity);
        contentValues.put(CrateItem.ColumnName.MYSTERY_GIFT_WEIGHT.getName(), crateItem.mWeight);
        contentValues.put(CrateItem.ColumnName.TYPE.getName(), crateItem.mType);
        contentValues.put(CrateItem.ColumnName.TAG.getName(), crateItem.mTag);
        contentValues.put(CrateItem.ColumnName.OBJECT_ID.getName(), crateItem.mItemId);
        // MYSTERY_GROUP_ID is filled from mCrateId, so a crate's items are found through this
        // column. OBJECT_ID takes mItemId and MYSTERY_GIFT_WEIGHT takes mWeight.
        contentValues.put(CrateItem.ColumnName.MYSTERY_GROUP_ID.getName(), crateItem.mCrateId);
        return contentValues;
    }

    /**
     * Breadth, depth, prerequisite count and max level are stored as given; nothing here checks
     * that they fit together.
     */
    protected ContentValues getContentValues(GuildBonusTree guildBonusTree) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(GuildBonusTree.ColumnName.ID.getName(), guildBonusTree.mId);
        contentValues.put(GuildBonusTree.ColumnName.BREADTH.getName(), guildBonusTree.mBreadth);
        contentValues.put(GuildBonusTree.ColumnName.MAX_LEVEL.getName(), guildBonusTree.mMaxLevel);
        contentValues.put(GuildBonusTree.ColumnName.DEPTH.getName(), guildBonusTree.mDepth);
        contentValues.put(GuildBonusTree.ColumnName.PREREQ_COUNT.getName(), guildBonusTree.mPrereqCount);
        contentValues.put(GuildBonusTree.ColumnName.ITEM_ID.getName(), guildBonusTree.mItemId);
        return contentValues;
    }

    protected ContentValues getContentValues(GuildDonateables guildDonateables) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(GuildDonateables.ColumnName.ID.getName(), guildDonateables.mId);
        contentValues.put(GuildDonateables.ColumnName.DONATE_TYPE.getName(), guildDonateables.mDonateType);
        contentValues.put(GuildDonateables.ColumnName.DONATE_TYPE_ID.getName(), guildDonateables.mDonateTypeId);
        contentValues.put(GuildDonateables.ColumnName.IS_AVAILABLE.getName(), guildDonateables.mIsAvailable);
        return contentValues;
    }

}
