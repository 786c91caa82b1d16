package jp.talveren.rpgplus.data.databasetable;

import jp.talveren.databasesdk.DatabaseTable;
import jp.talveren.rpgplus.data.databaserow.AreaBuilding;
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
import jp.talveren.rpgplus.data.databaserow.Item;
import unnamed.RecordWriter;

// Overloaded writeTo methods that write each row type's columns, by column name,
// to a record writer.
public abstract class CrimeCityDatabaseTable extends DatabaseTable {

    /**
     * Writes one area building's columns in the order listed. Each key is whatever the row's
     * ColumnName constant returns from getName(), so renaming a field here does not change the
     * stored column. A null areaBuilding throws NullPointerException at the first field read.
     */
    public void writeTo(AreaBuilding areaBuilding, RecordWriter recordWriter) {
        recordWriter.write(AreaBuilding.ColumnName.ID.getName(), areaBuilding.mId);
        recordWriter.write(AreaBuilding.ColumnName.AREA_ID.getName(), areaBuilding.mAreaId);
        recordWriter.write(AreaBuilding.ColumnName.BUILDING_ID.getName(), areaBuilding.mBuildingId);
        recordWriter.write(AreaBuilding.ColumnName.ISO_X.getName(), areaBuilding.mIsoX);
        recordWriter.write(AreaBuilding.ColumnName.ISO_Y.getName(), areaBuilding.mIsoY);
        recordWriter.write(AreaBuilding.ColumnName.ISO_DIRECTION.getName(), areaBuilding.mIsoDirection);
        recordWriter.write(AreaBuilding.ColumnName.JOB_X.getName(), areaBuilding.mJobX);
        recordWriter.write(AreaBuilding.ColumnName.JOB_Y.getName(), areaBuilding.mJobY);
    }
    
    /**
     * Writes one area flag row. Java picks this overload from the static type of the first
     * argument at compile time, so a row held as a supertype will not reach it.
     */
    public void writeTo(AreaFlag areaFlag, RecordWriter recordWriter) {
        recordWriter.write(AreaFlag.ColumnName.ID.getName(), areaFlag.mId);
        recordWriter.write(AreaFlag.ColumnName.AREA_ID.getName(), areaFlag.mAreaId);
        recordWriter.write(AreaFlag.ColumnName.ISO_HEIGHT.getName(), areaFlag.mIsoHeight);
        recordWriter.write(AreaFlag.ColumnName.ISO_WIDTH.getName(), areaFlag.mIsoWidth);
        // The column is FLAGS_RAW but the value is mFlags. A reader must look this value up under
        // FLAGS_RAW's name, not a "flags" key.
        recordWriter.write(AreaFlag.ColumnName.FLAGS_RAW.getName(), areaFlag.mFlags);
    }
    
    /**
     * Writes one area mastery reward row: the area and mastery level it belongs to, its reward
     * type, and the item and currency amounts.
     */
    public void writeTo(AreaMasteryReward areaMasteryReward, RecordWriter recordWriter) {
        recordWriter.write(AreaMasteryReward.ColumnName.ID.getName(), areaMasteryReward.mId);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_ID.getName(), areaMasteryReward.mAreaId);
        recordWriter.write(AreaMasteryReward.ColumnName.MASTERY_LEVEL.getName(), areaMasteryReward.mMasteryLevel);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_TYPE.getName(), areaMasteryReward.mRewardType);
        // The AREA_MASTERY_REWARD_ID column carries mItemRewardId, and the quantity column carries
        // mItemRewardQuantity. The key and field names differ, so keep this pairing if either side
        // is renamed.
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_ID.getName(), areaMasteryReward.mItemRewardId);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_QUANTITY.getName(), areaMasteryReward.mItemRewardQuantity);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_EXP_REWARD.getName(), areaMasteryReward.mExperienceReward);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_GOLD_REWARD.getName(), areaMasteryReward.mGoldReward);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_MONEY_REWARD.getName(), areaMasteryReward.mMoneyReward);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_RESPECT_REWARD.getName(), areaMasteryReward.mRespectReward);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_SKILL_POINT_REWARD.getName(), areaMasteryReward.mSkillPointReward);
    }
    
    /**
     * Writes one area prop row: its area, prop id and iso position and direction.
     */
    public void writeTo(AreaProp areaProp, RecordWriter recordWriter) {
        recordWriter.write(AreaProp.ColumnName.ID.getName(), areaProp.mId);
        recordWriter.write(AreaProp.ColumnName.AREA_ID.getName(), areaProp.mAreaId);
        recordWriter.write(AreaProp.ColumnName.PROP_ID.getName(), areaProp.mPropId);
        recordWriter.write(AreaProp.ColumnName.ISO_X.getName(), areaProp.mIsoX);
        recordWriter.write(AreaProp.ColumnName.ISO_Y.getName(), areaProp.mIsoY);
        recordWriter.write(AreaProp.ColumnName.ISO_DIRECTION.getName(), areaProp.mIsoDirection);
    }
    
    /**
     * Writes one bonus carrier row, linking a carrier id and type to a bonus group through
     * BONUS_GROUP_ID.
     */
    public void writeTo(BonusCarrier bonusCarrier, RecordWriter recordWriter) {
        recordWriter.write(BonusCarrier.ColumnName.ID.getName(), bonusCarrier.mId);
        recordWriter.write(BonusCarrier.ColumnName.CARRIER_ID.getName(), bonusCarrier.mCarrierId);
        recordWriter.write(BonusCarrier.ColumnName.IS_AVAILABLE.getName(), bonusCarrier.mIsAvailable);
        recordWriter.write(BonusCarrier.ColumnName.CARRIER_TYPE.getName(), bonusCarrier.mCarrierType);
        recordWriter.write(BonusCarrier.ColumnName.BONUS_GROUP_ID.getName(), bonusCarrier.mBonusGroupId);
    }
    
    /**
     * Writes one bonus group row. The AMOUNT column carries mBonusAmount.
     */
    public void writeTo(BonusGroup bonusGroup, RecordWriter recordWriter) {
        recordWriter.write(BonusGroup.ColumnName.ID.getName(), bonusGroup.mId);
        recordWriter.write(BonusGroup.ColumnName.AMOUNT.getName(), bonusGroup.mBonusAmount);
        recordWriter.write(BonusGroup.ColumnName.DISPLAY_TEXT.getName(), bonusGroup.mDisplayText);
        recordWriter.write(BonusGroup.ColumnName.NAME.getName(), bonusGroup.mName);
        recordWriter.write(BonusGroup.ColumnName.BONUS_TYPE_ID.getName(), bonusGroup.mBonusTypeId);
        recordWriter.write(BonusGroup.ColumnName.IS_PERCENT.getName(), bonusGroup.mIsPercent);
        recordWriter.write(BonusGroup.ColumnName.IS_AVAILABLE.getName(), bonusGroup.mIsAvailable);
        recordWriter.write(BonusGroup.ColumnName.IS_STACKABLE.getName(), bonusGroup.mIsStackable);
    }
    
    /**
     * Writes one bonus type row: name, display name, and the increase and availability flags.
     */
    public void writeTo(BonusType bonusType, RecordWriter recordWriter) {
        recordWriter.write(BonusType.ColumnName.ID.getName(), bonusType.mId);
        recordWriter.write(BonusType.ColumnName.NAME.getName(), bonusType.mName);
        recordWriter.write(BonusType.ColumnName.DISPLAY_NAME.getName(), bonusType.mDisplayName);
        recordWriter.write(BonusType.ColumnName.IS_INCREASE.getName(), bonusType.mIsIncrease);
        recordWriter.write(BonusType.ColumnName.IS_AVAILABLE.getName(), bonusType.mIsAvailable);
    }

    /**
     * Writes one boss row: click count, payouts, completion text and verb settings.
     */
    public void writeTo(Boss boss, RecordWriter recordWriter) {
        recordWriter.write(Boss.ColumnName.ID.getName(), boss.mId);
        recordWriter.write(Boss.ColumnName.NAME.getName(), boss.mName);
        recordWriter.write(Boss.ColumnName.NUM_CLICKS.getName(), boss.mNumClicks);
        recordWriter.write(Boss.ColumnName.EXP_PAYOUT.getName(), boss.mExpPayout);
        recordWriter.write(Boss.ColumnName.MONEY_PAYOUT_MIN.getName(), boss.mMoneyPayoutMin);
        recordWriter.write(Boss.ColumnName.MONEY_PAYOUT_MAX.getName(), boss.mMoneyPayoutMax);
        recordWriter.write(Boss.ColumnName.COMPLETION_TEXT.getName(), boss.mCompletionText);
        // VERB_LIST receives mVerbListRaw, the field as stored, not a parsed list.
        recordWriter.write(Boss.ColumnName.VERB_LIST.getName(), boss.mVerbListRaw);
        recordWriter.write(Boss.ColumnName.USE_RANDOM_VERB.getName(), boss.mUseRandomVerb);
    }

    /**
     * Writes one building row, the longest record here. Upgrade hours are written under a BASE
     * column and then separate LEVEL2 to LEVEL10 columns, one per column, not as a list.
     */
    public void writeTo(Building building, RecordWriter recordWriter) {
        recordWriter.write(Building.ColumnName.ID.getName(), building.mId);
        recordWriter.write(Building.ColumnName.NAME.getName(), building.mName);
        recordWriter.write(Building.ColumnName.BASE_CACHE_KEY.getName(), building.mBaseCacheKey);
        recordWriter.write(Building.ColumnName.UNLOCK_LEVEL.getName(), building.mUnlockLevel);
        recordWriter.write(Building.ColumnName.MIN_CLAN_SIZE.getName(), building.mMinClanSize);
        recordWriter.write(Building.ColumnName.DEFENSE.getName(), building.mDefense);
        recordWriter.write(Building.ColumnName.ITEM_DEFENSE.getName(), building.mItemDefense);
        recordWriter.write(Building.ColumnName.MAX_OWNABLE.getName(), building.mMaxOwnable);
        recordWriter.write(Building.ColumnName.BASE_UPGRADE_GOLD_COST.getName(), building.mBaseUpgradeGoldCost);
        recordWriter.write(Building.ColumnName.MAX_UPGRADE_RANK.getName(), building.mMaxUpgradeRank);
        recordWriter.write(Building.ColumnName.UPGRADE_RESOURCE_INCREMENT.getName(), building.mUpgradeResourceIncrement);
        recordWriter.write(Building.ColumnName.UPGRADE_HARVEST_PERCENT_ADD.getName(), building.mUpgradeHarvestPercentAdd);
        recordWriter.write(Building.ColumnName.NO_RESOURCES_ON_CONSTRUCTION.getName(), building.mNoResourcesOnConstruction);
        recordWriter.write(Building.ColumnName.MONEY_COST.getName(), building.mMoneyCost);
        recordWriter.write(Building.ColumnName.RESPECT_COST.getName(), building.mRespectCost);
        recordWriter.write(Building.ColumnName.GOLD_COST.getName(), building.mGoldCost);
        recordWriter.write(Building.ColumnName.BASE_HOURS_TO_UPGRADE.getName(), building.mBaseHoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL2_HOURS_TO_UPGRADE.getName(), building.mLevel2HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL3_HOURS_TO_UPGRADE.getName(), building.mLevel3HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL4_HOURS_TO_UPGRADE.getName(), building.mLevel4HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL5_HOURS_TO_UPGRADE.getName(), building.mLevel5HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL6_HOURS_TO_UPGRADE.getName(), building.mLevel6HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL7_HOURS_TO_UPGRADE.getName(), building.mLevel7HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL8_HOURS_TO_UPGRADE.getName(), building.mLevel8HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL9_HOURS_TO_UPGRADE.getName(), building.mLevel9HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL10_HOURS_TO_UPGRADE.getName(), building.mLevel10HoursToUpgrade);
        recordWriter.write(Building.ColumnName.HOURS_TO_CONSTRUCT.getName(), building.mHoursToConstruct);
        recordWriter.write(Building.ColumnName.BASE_HOURS_TO_OUTPUT.getName(), building.mBaseHoursToOutput);
        recordWriter.write(Building.ColumnName.BASE_OUTPUT_QTY.getName(), building.mBaseOutputQty);
        recordWriter.write(Building.ColumnName.OUTPUT_TYPE.getName(), building.mOutputType);
        recordWriter.write(Building.ColumnName.OUTPUT_ITEM_ID.getName(), building.mOutputItemId);
        recordWriter.write(Building.ColumnName.ANGLES.getName(), building.mAngles);
        recordWriter.write(Building.ColumnName.ISO_WIDTH.getName(), building.mIsoWidth);
        recordWriter.write(Building.ColumnName.ISO_LENGTH.getName(), building.mIsoLength);
        recordWriter.write(Building.ColumnName.IMAGE_WIDTH.getName(), building.mImageWidth);
        recordWriter.write(Building.ColumnName.IMAGE_HEIGHT.getName(), building.mImageHeight);
        recordWriter.write(Building.ColumnName.BASE_ROB_STAMINA.getName(), building.mBaseRobStamina);
        recordWriter.write(Building.ColumnName.BASE_ROB_XP.getName(), building.mBaseRobXp);
        recordWriter.write(Building.ColumnName.BASE_ROB_RESPECT.getName(), building.mBaseRobRespect);
        recordWriter.write(Building.ColumnName.ROB_RESPECT_DROP_CHANCE.getName(), building.mRobRespectDropChance);
        recordWriter.write(Building.ColumnName.ENHANCEMENT_TYPE.getName(), building.mEnhancementType);
        recordWriter.write(Building.ColumnName.ENHANCEMENT_DESCRIPTION.getName(), building.mEnhancementDescription);
        recordWriter.write(Building.ColumnName.ENHANCEMENT_ADDITIVE.getName(), building.mEnhancementAdditive);
        recordWriter.write(Building.ColumnName.ENHANCEMENT_MULTIPLICATIVE.getName(), building.mEnhancementMultiplicative);
        recordWriter.write(Building.ColumnName.ENHANCEMENT_ADDITIVE_LEVEL_GAIN.getName(), building.mEnhancementAdditiveLevelGain);
        recordWriter.write(Building.ColumnName.ENHANCEMENT_MULTIPLICATIVE_LEVEL_GAIN.getName(), building.mEnhancementMultiplicativeLevelGain);
        recordWriter.write(Building.ColumnName.IN_STORE.getName(), building.mInStore);
        recordWriter.write(Building.ColumnName.IS_PLAYER_BUILDING.getName(), building.mIsPlayerBuilding);
        recordWriter.write(Building.ColumnName.IS_LIMITED.getName(), building.mIsLimited);
        // Only Building converts its start date with toString() before writing. A null mStartDate
        // therefore throws NullPointerException here and stops the record partway, after all
        // earlier columns were written. Crate and Item pass their mStartDate unconverted, so the
        // write overload chosen for them may differ from this one.
        recordWriter.write(Building.ColumnName.START_DATE.getName(), building.mStartDate.toString());
        recordWriter.write(Building.ColumnName.DURATION.getName(), building.mDuration);
        recordWriter.write(Building.ColumnName.DISPLAY_ORDER.getName(), building.mDisplayOrder);
        recordWriter.write(Building.ColumnName.SPECIAL_DISPLAY_ORDER.getName(), building.mSpecialDisplayOrder);
        recordWriter.write(Building.ColumnName.ASSET_DATA.getName(), building.mAssetData);
        recordWriter.write(Building.ColumnName.IS_AVAILABLE.getName(), building.mIsAvailable);
    }

    /**
     * Writes one character class row: name, description and availability.
     */
    public void writeTo(CharacterClass characterClass, RecordWriter recordWriter) {
        recordWriter.write(CharacterClass.ColumnName.ID.getName(), characterClass.mId);
        recordWriter.write(CharacterClass.ColumnName.NAME.getName(), characterClass.mName);
        recordWriter.write(CharacterClass.ColumnName.DESCRIPTION.getName(), characterClass.mDescription);
        recordWriter.write(CharacterClass.ColumnName.IS_AVAILABLE.getName(), characterClass.mIsAvailable);
    }
    
    /**
     * Writes one character class buff row. CHARACTER_CLASS_ID ties the buff to a CharacterClass
     * row's id.
     */
    public void writeTo(CharacterClassBuff characterClassBuff, RecordWriter recordWriter) {
        recordWriter.write(CharacterClassBuff.ColumnName.ID.getName(), characterClassBuff.mId);
        recordWriter.write(CharacterClassBuff.ColumnName.CHARACTER_CLASS_ID.getName(), characterClassBuff.mCharacterClassId);
        recordWriter.write(CharacterClassBuff.ColumnName.BUFF_TYPE.getName(), characterClassBuff.mBuffType);
        recordWriter.write(CharacterClassBuff.ColumnName.ADDITIVE.getName(), characterClassBuff.mAdditive);
        recordWriter.write(CharacterClassBuff.ColumnName.MULTIPLICATIVE.getName(), characterClassBuff.mMultiplicative);
        recordWriter.write(CharacterClassBuff.ColumnName.IS_AVAILABLE.getName(), characterClassBuff.mIsAvailable);
    }
    
    /**
     * Writes one crate row: name, cache key, gold cost, display order, gift count, start date and
     * duration.
     */
    public void writeTo(Crate crate, RecordWriter recordWriter) {
        recordWriter.write(Crate.ColumnName.ID.getName(), crate.mId);
        recordWriter.write(Crate.ColumnName.NAME.getName(), crate.mName);
        recordWriter.write(Crate.ColumnName.BASE_CACHE_KEY.getName(), crate.mBaseCacheKey);
        recordWriter.write(Crate.ColumnName.GOLD_COST.getName(), crate.mGoldCost);
        recordWriter.write(Crate.ColumnName.DISPLAY_ORDER.getName(), crate.mDisplayOrder);
        recordWriter.write(Crate.ColumnName.NUMBER_GIFTS_TO_REWARD.getName(), crate.mNumberGiftsToReward);
        // mStartDate is passed as is, unlike Building, which writes mStartDate.toString().
        recordWriter.write(Crate.ColumnName.START_DATE.getName(), crate.mStartDate);
        // The column is DURATION_HOURS while the field is mDuration. Building and Item write their
        // durations under a DURATION column instead.
        recordWriter.write(Crate.ColumnName.DURATION_HOURS.getName(), crate.mDuration);
    }

    /**
     * Writes one crate item row. Three keys are named differently from their fields, so match by
     * key, not by field name, when reading these back.
     */
    public void writeTo(CrateItem crateItem, RecordWriter recordWriter) {
        recordWriter.write(CrateItem.ColumnName.ID.getName(), crateItem.mId);
        recordWriter.write(CrateItem.ColumnName.QUANTITY.getName(), crateItem.mQuantity);
        // MYSTERY_GIFT_WEIGHT carries mWeight.
        recordWriter.write(CrateItem.ColumnName.MYSTERY_GIFT_WEIGHT.getName(), crateItem.mWeight);
        recordWriter.write(CrateItem.ColumnName.TYPE.getName(), crateItem.mType);
        recordWriter.write(CrateItem.ColumnName.TAG.getName(), crateItem.mTag);
        // OBJECT_ID carries mItemId.
        recordWriter.write(CrateItem.ColumnName.OBJECT_ID.getName(), crateItem.mItemId);
        // MYSTERY_GROUP_ID carries mCrateId, the crate this item belongs to.
        recordWriter.write(CrateItem.ColumnName.MYSTERY_GROUP_ID.getName(), crateItem.mCrateId);
    }
    
    /**
     * Writes one guild bonus tree row: breadth, depth, max level, prerequisite count and item id.
     */
    public void writeTo(GuildBonusTree guildBonusTree, RecordWriter recordWriter) {
        recordWriter.write(GuildBonusTree.ColumnName.ID.getName(), guildBonusTree.mId);
        recordWriter.write(GuildBonusTree.ColumnName.BREADTH.getName(), guildBonusTree.mBreadth);
        recordWriter.write(GuildBonusTree.ColumnName.MAX_LEVEL.getName(), guildBonusTree.mMaxLevel);
        recordWriter.write(GuildBonusTree.ColumnName.DEPTH.getName(), guildBonusTree.mDepth);
        recordWriter.write(GuildBonusTree.ColumnName.PREREQ_COUNT.getName(), guildBonusTree.mPrereqCount);
        recordWriter.write(GuildBonusTree.ColumnName.ITEM_ID.getName(), guildBonusTree.mItemId);
    }
    
    /**
     * Writes one guild donateable row: donate type, its type id and availability.
     */
    public void writeTo(GuildDonateables guildDonateables, RecordWriter recordWriter) {
        recordWriter.write(GuildDonateables.ColumnName.ID.getName(), guildDonateables.mId);
        recordWriter.write(GuildDonateables.ColumnName.DONATE_TYPE.getName(), guildDonateables.mDonateType);
        recordWriter.write(GuildDonateables.ColumnName.DONATE_TYPE_ID.getName(), guildDonateables.mDonateTypeId);
        recordWriter.write(GuildDonateables.ColumnName.IS_AVAILABLE.getName(), guildDonateables.mIsAvailable);
    }

    /**
     * Writes one item row: names, unlock and clan requirements, costs, store and loot flags, type,
     * combat stats, start date, duration and set id.
     */
    public void writeTo(Item item, RecordWriter recordWriter) {
        recordWriter.write(Item.ColumnName.ID.getName(), item.mId);
        recordWriter.write(Item.ColumnName.NAME.getName(), item.mName);
        recordWriter.write(Item.ColumnName.PLURAL_NAME.getName(), item.mPluralName);
        recordWriter.write(Item.ColumnName.UNLOCK_LEVEL.getName(), item.mUnlockLevel);
        recordWriter.write(Item.ColumnName.MIN_CLAN_SIZE.getName(), item.mMinClanSize);
        recordWriter.write(Item.ColumnName.MONEY_COST.getName(), item.mMoneyCost);
        recordWriter.write(Item.ColumnName.RESPECT_COST.getName(), item.mRespectCost);
        recordWriter.write(Item.ColumnName.GOLD_COST.getName(), item.mGoldCost);
        recordWriter.write(Item.ColumnName.DISPLAY_ORDER.getName(), item.mDisplayOrder);
        // IN_STORE carries mIsInStore; Building writes the same column name from mInStore.
        recordWriter.write(Item.ColumnName.IN_STORE.getName(), item.mIsInStore);
        recordWriter.write(Item.ColumnName.BASE_CACHE_KEY.getName(), item.mBaseCacheKey);
        recordWriter.write(Item.ColumnName.IS_AVAILABLE.getName(), item.mIsAvailable);
        recordWriter.write(Item.ColumnName.IS_LIMITED.getName(), item.mIsLimited);
        recordWriter.write(Item.ColumnName.IS_LOOT.getName(), item.mIsLoot);
        recordWriter.write(Item.ColumnName.TYPE.getName(), item.mType);
        recordWriter.write(Item.ColumnName.TARGET_ID.getName(), item.mTargetId);
        recordWriter.write(Item.ColumnName.ATTACK.getName(), item.mAttack);
        recordWriter.write(Item.ColumnName.DEFENSE.getName(), item.mDefense);
        // As in Crate, mStartDate is written without toString(), unlike Building.
        recordWriter.write(Item.ColumnName.START_DATE.getName(), item.mStartDate);
        recordWriter.write(Item.ColumnName.DURATION.getName(), item.mDuration);
        recordWriter.write(Item.ColumnName.SET_ID.getName(), item.mSetId);
    }
}
