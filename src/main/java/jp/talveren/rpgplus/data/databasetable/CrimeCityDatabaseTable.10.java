package jp.talveren.rpgplus.data.databasetable;

import jp.talveren.databasesdk.DatabaseTable;
import jp.talveren.rpgplus.data.databaserow.ItemCost;
import jp.talveren.rpgplus.data.databaserow.Job;
import jp.talveren.rpgplus.data.databaserow.JobReq;
import jp.talveren.rpgplus.data.databaserow.Level;
import jp.talveren.rpgplus.data.databaserow.LockBox;
import jp.talveren.rpgplus.data.databaserow.Loot;
import jp.talveren.rpgplus.data.databaserow.LootGroup;
import jp.talveren.rpgplus.data.databaserow.LootGroupLocation;
import jp.talveren.rpgplus.data.databaserow.Npc;
import jp.talveren.rpgplus.data.databaserow.NpcOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.data.databaserow.Prop;
import jp.talveren.rpgplus.data.databaserow.ScratcherReward;
import jp.talveren.rpgplus.data.databaserow.StoreGroup;
import jp.talveren.rpgplus.data.databaserow.StorePackage;
import jp.talveren.rpgplus.data.databaserow.StorePackageDetail;
import unnamed.RecordWriter;

/**
 * Class containing passthrough methods for writing Crime City database rows.
 */
public abstract class CrimeCityDatabaseTable extends DatabaseTable {

    /**
     * Each writeTo overload puts every column of its row type exactly once, keyed by that type's
     * ColumnName.getName(). Values are passed to put unchanged, with no validation or defaults. A
     * new column needs its own put here, or it is silently left out of the record.
     */
    public void writeTo(ItemCost from, RecordWriter to) {
        to.put(ItemCost.ColumnName.ID.getName(), from.mId);
        to.put(ItemCost.ColumnName.ITEM_ID.getName(), from.mItemId);
        to.put(ItemCost.ColumnName.NUMBER_OWNED.getName(), from.mNumberOwned);
        to.put(ItemCost.ColumnName.MONEY_COST.getName(), from.mMoneyCost);
        to.put(ItemCost.ColumnName.RESPECT_COST.getName(), from.mRespectCost);
        to.put(ItemCost.ColumnName.GOLD_COST.getName(), from.mGoldCost);
        to.put(ItemCost.ColumnName.IS_AVAILABLE.getName(), from.mIsAvailable);
    }

    /**
     * Job has the widest payout set. EXP_PAYOUT, MONEY_PAYOUT_MIN and MONEY_PAYOUT_MAX are all
     * written, even when a job pays only one kind.
     */
    public void writeTo(Job from, RecordWriter to) {
        to.put(Job.ColumnName.ID.getName(), from.mId);
        to.put(Job.ColumnName.NAME.getName(), from.mName);
        to.put(Job.ColumnName.BOSS_ID.getName(), from.mBossId);
        to.put(Job.ColumnName.AREA_ID.getName(), from.mAreaId);
        to.put(Job.ColumnName.TARGET_TYPE.getName(), from.mTargetType);
        to.put(Job.ColumnName.JOB_VERB.getName(), from.mJobVerb);
        to.put(Job.ColumnName.UNLOCK_LEVEL.getName(), from.mUnlockLevel);
        to.put(Job.ColumnName.TARGET_ID.getName(), from.mTargetId);
        to.put(Job.ColumnName.ENERGY_REQUIRED.getName(), from.mEnergyRequired);
        to.put(Job.ColumnName.LOOT_DROP_CHANCE.getName(), from.mLootDropChance);
        to.put(Job.ColumnName.AREA_JOB_INDEX.getName(), from.mAreaJobIndex);
        to.put(Job.ColumnName.JOB_GROUP.getName(), from.mJobGroup);
        to.put(Job.ColumnName.ANIMATION_TYPE.getName(), from.mAnimationType);
        to.put(Job.ColumnName.EXP_PAYOUT.getName(), from.mExpPayout);
        // Minimum and maximum payout are copied as given. Nothing here checks that min is no
        // greater than max, so inverted bounds pass through.
        to.put(Job.ColumnName.MONEY_PAYOUT_MIN.getName(), from.mMoneyPayoutMin);
        to.put(Job.ColumnName.MONEY_PAYOUT_MAX.getName(), from.mMoneyPayoutMax);
        to.put(Job.ColumnName.IS_AREA_MASTERY.getName(), from.mIsAreaMastery);
    }

    public void writeTo(JobReq from, RecordWriter to) {
        to.put(JobReq.ColumnName.ID.getName(), from.mId);
        to.put(JobReq.ColumnName.JOB_ID.getName(), from.mJobId);
        to.put(JobReq.ColumnName.AREA_ID.getName(), from.mAreaId);
        to.put(JobReq.ColumnName.ITEM_ID.getName(), from.mItemId);
        to.put(JobReq.ColumnName.QUANTITY.getName(), from.mQuantity);
    }

    /**
     * The mAverage* fields map to the shorter AVG_* column keys; keep the pairing when adding
     * averages.
     */
    public void writeTo(Level from, RecordWriter to) {
        to.put(Level.ColumnName.ID.getName(), from.mId);
        to.put(Level.ColumnName.LEVEL.getName(), from.mLevel);
        to.put(Level.ColumnName.EXP_INCREMENT.getName(), from.mExpIncrement);
        to.put(Level.ColumnName.EXP_TOTAL.getName(), from.mExpTotal);
        to.put(Level.ColumnName.RECOMMENDED_MAFIA_SIZE.getName(), from.mRecommendedMafiaSize);
        to.put(Level.ColumnName.RECOMMENDED_ENERGY.getName(), from.mRecommendedEnergy);
        to.put(Level.ColumnName.RECOMMENDED_STAMINA.getName(), from.mRecommendedStamina);
        to.put(Level.ColumnName.AVG_PLAYER_MAX_ENERGY.getName(), from.mAveragePlayerMaxEnergy);
        to.put(Level.ColumnName.AVG_JOB_ENERGY_COST.getName(), from.mAverageJobEnergyCost);
        to.put(Level.ColumnName.AVG_JOB_MONEY_PAYOUT.getName(), from.mAverageJobMoneyPayout);
        to.put(Level.ColumnName.AVG_FIGHT_STAMINA_COST.getName(), from.mAverageFightStaminaCost);
        to.put(Level.ColumnName.MIN_RESPECT_DROP_AMOUNT.getName(), from.mMinRespectDropAmount);
        to.put(Level.ColumnName.MAX_RESPECT_DROP_AMOUNT.getName(), from.mMaxRespectDropAmount);
    }

    /**
     * The drop rate and event id are written for every lock box, whether or not it belongs to an
     * event.
     */
    public void writeTo(LockBox from, RecordWriter to) {
        to.put(LockBox.ColumnName.ID.getName(), from.mId);
        to.put(LockBox.ColumnName.MIN_ENERGY_REQUIRED.getName(), from.mMinEnergyRequired);
        to.put(LockBox.ColumnName.IS_AVAILABLE.getName(), from.mIsAvailable);
        to.put(LockBox.ColumnName.DROP_RATE.getName(), from.mDropRate);
        to.put(LockBox.ColumnName.EVENT_ID.getName(), from.mEventId);
        to.put(LockBox.ColumnName.ITEM_ID.getName(), from.mItemId);
    }

    /**
     * Each Loot row points at its group through LOOT_GROUP_ID. LOOT_WEIGHT is stored raw, with no
     * normalisation against other rows of the group.
     */
    public void writeTo(Loot from, RecordWriter to) {
        to.put(Loot.ColumnName.ID.getName(), from.mId);
        to.put(Loot.ColumnName.LOOT_ID.getName(), from.mLootId);
        to.put(Loot.ColumnName.LOOT_WEIGHT.getName(), from.mLootWeight);
        to.put(Loot.ColumnName.LOOT_TYPE.getName(), from.mLootType);
        to.put(Loot.ColumnName.LOOT_GROUP_ID.getName(), from.mLootGroupId);
        to.put(Loot.ColumnName.QUANTITY.getName(), from.mQuantity);
        to.put(Loot.ColumnName.TAG.getName(), from.mTag);
        to.put(Loot.ColumnName.IS_AVAILABLE.getName(), from.mIsAvailable);
    }

    public void writeTo(LootGroup from, RecordWriter to) {
        to.put(LootGroup.ColumnName.ID.getName(), from.mId);
        to.put(LootGroup.ColumnName.NAME.getName(), from.mName);
        to.put(LootGroup.ColumnName.DROP_CHANCE.getName(), from.mDropChance);
        to.put(LootGroup.ColumnName.IS_AVAILABLE.getName(), from.mIsAvailable);
    }

    public void writeTo(LootGroupLocation from, RecordWriter to) {
        to.put(LootGroupLocation.ColumnName.ID.getName(), from.mId);
        to.put(LootGroupLocation.ColumnName.LOOT_GROUP_ID.getName(), from.mLootGroupId);
        // As with payouts, the level range is not checked, so a row with MIN_LEVEL above MAX_LEVEL
        // is written unchanged.
        to.put(LootGroupLocation.ColumnName.MIN_LEVEL.getName(), from.mMinLevel);
        to.put(LootGroupLocation.ColumnName.MAX_LEVEL.getName(), from.mMaxLevel);
        to.put(LootGroupLocation.ColumnName.SOURCE_ID.getName(), from.mSourceId);
        to.put(LootGroupLocation.ColumnName.ACTION_TYPE.getName(), from.mActionType);
    }

    /**
     * Npc rows carry an NPC_OUTFIT_ID that refers to a NpcOutfit row; nothing here checks that the
     * referenced row exists.
     */
    public void writeTo(Npc from, RecordWriter to) {
        to.put(Npc.ColumnName.ID.getName(), from.mId);
        to.put(Npc.ColumnName.NAME.getName(), from.mName);
        to.put(Npc.ColumnName.AREA_ID.getName(), from.mAreaId);
        to.put(Npc.ColumnName.BASE_CACHE_KEY.getName(), from.mBaseCacheKey);
        to.put(Npc.ColumnName.DEFENSE.getName(), from.mDefense);
        to.put(Npc.ColumnName.GENDER.getName(), from.mGender);
        to.put(Npc.ColumnName.IS_AVAILABLE.getName(), from.mIsAvailable);
        to.put(Npc.ColumnName.NPC_OUTFIT_ID.getName(), from.mNpcOutfitId);
        // Unlike StoreGroup, this start date is passed to put unchanged, so its stored form
        // depends on which put overload matches the field's type.
        to.put(Npc.ColumnName.START_DATE.getName(), from.mStartDate);
        to.put(Npc.ColumnName.DURATION.getName(), from.mDuration);
    }

    public void writeTo(NpcOutfit from, RecordWriter to) {
        to.put(NpcOutfit.ColumnName.ID.getName(), from.mId);
        to.put(NpcOutfit.ColumnName.GENDER.getName(), from.mGender);
        to.put(NpcOutfit.ColumnName.TOP.getName(), from.mTop);
        to.put(NpcOutfit.ColumnName.BODY.getName(), from.mBody);
        to.put(NpcOutfit.ColumnName.BOTTOM.getName(), from.mBottom);
        to.put(NpcOutfit.ColumnName.HAIR.getName(), from.mHair);
    }

    public void writeTo(OutfitOption from, RecordWriter to) {
        to.put(OutfitOption.ColumnName.ID.getName(), from.mId);
        to.put(OutfitOption.ColumnName.NAME.getName(), from.mName);
        to.put(OutfitOption.ColumnName.UNLOCK_LEVEL.getName(), from.mUnlockLevel);
        to.put(OutfitOption.ColumnName.MONEY_COST.getName(), from.mMoneyCost);
        to.put(OutfitOption.ColumnName.GOLD_COST.getName(), from.mGoldCost);
        to.put(OutfitOption.ColumnName.DISPLAY_ORDER.getName(), from.mDisplayOrder);
        // mIsInStore is written under the IN_STORE key; the field and column names differ, and
        // only the column name reaches the writer.
        to.put(OutfitOption.ColumnName.IN_STORE.getName(), from.mIsInStore);
        to.put(OutfitOption.ColumnName.IS_AVAILABLE.getName(), from.mIsAvailable);
        to.put(OutfitOption.ColumnName.ASSET_DATA.getName(), from.mAssetData);
        to.put(OutfitOption.ColumnName.TYPE.getName(), from.mType);
        to.put(OutfitOption.ColumnName.DISPLAY_NAME.getName(), from.mDisplayName);
        to.put(OutfitOption.ColumnName.GENDER.getName(), from.mGender);
    }

    /**
     * Prop writes both iso and image dimensions as separate columns; no relation between them is
     * derived or enforced here.
     */
    public void writeTo(Prop from, RecordWriter to) {
        to.put(Prop.ColumnName.ID.getName(), from.mId);
        to.put(Prop.ColumnName.NAME.getName(), from.mName);
        to.put(Prop.ColumnName.UNLOCK_LEVEL.getName(), from.mUnlockLevel);
        to.put(Prop.ColumnName.MIN_CLAN_SIZE.getName(), from.mMinClanSize);
        to.put(Prop.ColumnName.MONEY_COST.getName(), from.mMoneyCost);
        to.put(Prop.ColumnName.RESPECT_COST.getName(), from.mRespectCost);
        to.put(Prop.ColumnName.GOLD_COST.getName(), from.mGoldCost);
        to.put(Prop.ColumnName.DISPLAY_ORDER.getName(), from.mDisplayOrder);
        to.put(Prop.ColumnName.IN_STORE.getName(), from.mIsInStore);
        to.put(Prop.ColumnName.BASE_CACHE_KEY.getName(), from.mBaseCacheKey);
        to.put(Prop.ColumnName.ANGLES.getName(), from.mAngles);
        to.put(Prop.ColumnName.CATEGORY.getName(), from.mCategory);
        to.put(Prop.ColumnName.ISO_WIDTH.getName(), from.mIsoWidth);
        to.put(Prop.ColumnName.ISO_LENGTH.getName(), from.mIsoLength);
        to.put(Prop.ColumnName.ASSET_DATA.getName(), from.mAssetData);
        to.put(Prop.ColumnName.IMAGE_WIDTH.getName(), from.mImageWidth);
        to.put(Prop.ColumnName.IMAGE_HEIGHT.getName(), from.mImageHeight);
    }

    /**
     * All eight reward-item columns, regular and event, are written on every call, so unused slots
     * are stored with whatever value the row holds.
     */
    public void writeTo(ScratcherReward from, RecordWriter to) {
        to.put(ScratcherReward.ColumnName.ID.getName(), from.mId);
        to.put(ScratcherReward.ColumnName.NAME.getName(), from.mName);
        // The key comes from the ColumnName constant, not the field: mLevel lands under whatever
        // SCRATCHER_LEVEL.getName() returns. Renaming a field never changes the stored key;
        // changing the constant's name does.
        to.put(ScratcherReward.ColumnName.SCRATCHER_LEVEL.getName(), from.mLevel);
        to.put(ScratcherReward.ColumnName.BASE_CACHE_KEY.getName(), from.mBaseCacheKey);
        to.put(ScratcherReward.ColumnName.IN_STORE.getName(), from.mIsInStore);
        to.put(ScratcherReward.ColumnName.MONEY.getName(), from.mMoney);
        to.put(ScratcherReward.ColumnName.RESPECT.getName(), from.mRespect);
        to.put(ScratcherReward.ColumnName.GOLD_COST.getName(), from.mGoldCost);
        to.put(ScratcherReward.ColumnName.GUN_ID.getName(), from.mGunId);
        to.put(ScratcherReward.ColumnName.MELEE_ID.getName(), from.mMeleeId);
        to.put(ScratcherReward.ColumnName.ARMOR_ID.getName(), from.mArmorId);
        to.put(ScratcherReward.ColumnName.CAR_ID.getName(), from.mCarId);
        to.put(ScratcherReward.ColumnName.EVENT_MONEY.getName(), from.mEventMoney);
        to.put(ScratcherReward.ColumnName.EVENT_RESPECT.getName(), from.mEventRespect);
        to.put(ScratcherReward.ColumnName.EVENT_GUN_ID.getName(), from.mEventGunId);
        to.put(ScratcherReward.ColumnName.EVENT_MELEE_ID.getName(), from.mEventMeleeId);
        to.put(ScratcherReward.ColumnName.EVENT_ARMOR_ID.getName(), from.mEventArmorId);
        to.put(ScratcherReward.ColumnName.EVENT_CAR_ID.getName(), from.mEventCarId);
    }

    public void writeTo(StoreGroup from, RecordWriter to) {
        to.put(StoreGroup.ColumnName.ID.getName(), from.mId);
        to.put(StoreGroup.ColumnName.NAME.getName(), from.mName);
        to.put(StoreGroup.ColumnName.BASE_CACHE_KEY.getName(), from.mBaseCacheKey);
        to.put(StoreGroup.ColumnName.TYPE.getName(), from.mType);
        to.put(StoreGroup.ColumnName.UNLOCK_LEVEL.getName(), from.mUnlockLevel);
        to.put(StoreGroup.ColumnName.UNLOCK_BUILDING_ID.getName(), from.mUnlockBuildingId);
        to.put(StoreGroup.ColumnName.MIN_CLAN_SIZE.getName(), from.mMinClanSize);
        to.put(StoreGroup.ColumnName.DISPLAY_ORDER.getName(), from.mDisplayOrder);
        // This put spans two lines only for length; it is an ordinary column like the rest.
        to.put(StoreGroup.ColumnName.UNLOCK_BUILDING_UPGRADE_RANK.getName(),
                from.mUnlockBuildingUpgradeRank);
        // This is the only value converted before writing: the start date is stored as its
        // toString() form, so the column holds whatever text that type produces. mStartDate must
        // not be null, or toString() throws NullPointerException after the earlier columns of this
        // row have already been put, leaving the writer partly filled.
        to.put(StoreGroup.ColumnName.START_DATE.getName(), from.mStartDate.toString());
        to.put(StoreGroup.ColumnName.DURATION.getName(), from.mDuration);
        to.put(StoreGroup.ColumnName.IS_LIMITED.getName(), from.mIsLimited);
        to.put(StoreGroup.ColumnName.IS_AVAILABLE.getName(), from.mIsAvailable);
        to.put(StoreGroup.ColumnName.IS_SPECIAL.getName(), from.mIsSpecial);
        to.put(StoreGroup.ColumnName.SET_ID.getName(), from.mSetId);
    }

    /**
     * Both STORE_GROUP_ID and STORE_PACKAGE_ID are written alongside the row's own ID; the three
     * are independent values.
     */
    public void writeTo(StorePackage from, RecordWriter to) {
        to.put(StorePackage.ColumnName.ID.getName(), from.mId);
        to.put(StorePackage.ColumnName.STORE_GROUP_ID.getName(), from.mStoreGroupId);
        to.put(StorePackage.ColumnName.STORE_PACKAGE_ID.getName(), from.mStorePackageId);
        to.put(StorePackage.ColumnName.ITEM_ID.getName(), from.mItemId);
        to.put(StorePackage.ColumnName.QUANTITY.getName(), from.mQuantity);
    }

    public void writeTo(StorePackageDetail from, RecordWriter to) {
        to.put(StorePackageDetail.ColumnName.ID.getName(), from.mId);
        to.put(StorePackageDetail.ColumnName.NAME.getName(), from.mName);
        to.put(StorePackageDetail.ColumnName.MONEY_COST.getName(), from.mMoneyCost);
        to.put(StorePackageDetail.ColumnName.GOLD_COST.getName(), from.mGoldCost);
        to.put(StorePackageDetail.ColumnName.RESPECT_COST.getName(), from.mRespectCost);
    }
}
