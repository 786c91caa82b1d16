package jp.talveren.rpgplus.data.databasetable;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseTable;
import jp.talveren.rpgplus.data.databaserow.Crate;
import jp.talveren.rpgplus.data.databaserow.CrateItem;
import jp.talveren.rpgplus.data.databaserow.Item;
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
import unnamed.QueryCriteria;

/**
 * Base for the game's tables. It maps each row type to ContentValues keyed by that row class's
 * ColumnName names, and it queries crates and crate items. Each key set must match the real
 * columns of its table.
 */
public abstract class CrimeCityDatabaseTable extends DatabaseTable {
        /**
         * Each call builds a new ContentValues, so callers can change it freely. Keys come from
         * Item.ColumnName, so renaming a column there renames the key here.
         */
        protected ContentValues getContentValues(Item item) {
                ContentValues cv = new ContentValues();
                cv.put(Item.ColumnName.ID.getName(), item.mId);
                cv.put(Item.ColumnName.NAME.getName(), item.mName);
                cv.put(Item.ColumnName.PLURAL_NAME.getName(), item.mPluralName);
                cv.put(Item.ColumnName.UNLOCK_LEVEL.getName(), item.mUnlockLevel);
                cv.put(Item.ColumnName.MIN_CLAN_SIZE.getName(), item.mMinClanSize);
                cv.put(Item.ColumnName.MONEY_COST.getName(), item.mMoneyCost);
                cv.put(Item.ColumnName.RESPECT_COST.getName(), item.mRespectCost);
                cv.put(Item.ColumnName.GOLD_COST.getName(), item.mGoldCost);
                cv.put(Item.ColumnName.DISPLAY_ORDER.getName(), item.mDisplayOrder);
                cv.put(Item.ColumnName.IN_STORE.getName(), item.mIsInStore);
                cv.put(Item.ColumnName.BASE_CACHE_KEY.getName(), item.mBaseCacheKey);
                cv.put(Item.ColumnName.IS_AVAILABLE.getName(), item.mIsAvailable);
                cv.put(Item.ColumnName.IS_LIMITED.getName(), item.mIsLimited);
                cv.put(Item.ColumnName.IS_LOOT.getName(), item.mIsLoot);
                cv.put(Item.ColumnName.TYPE.getName(), item.mType);
                cv.put(Item.ColumnName.TARGET_ID.getName(), item.mTargetId);
                cv.put(Item.ColumnName.ATTACK.getName(), item.mAttack);
                cv.put(Item.ColumnName.DEFENSE.getName(), item.mDefense);
                // mStartDate is written through toString(), so it is stored as text in whatever
                // form that method gives, not as a number. A null start date throws
                // NullPointerException here before the values are returned. Code that reads
                // START_DATE back has to parse this same text form.
                cv.put(Item.ColumnName.START_DATE.getName(), item.mStartDate.toString());
                cv.put(Item.ColumnName.DURATION.getName(), item.mDuration);
                cv.put(Item.ColumnName.SET_ID.getName(), item.mSetId);
                return cv;
        }
        
        /**
         * A cost row refers to its item through ITEM_ID. NUMBER_OWNED is written next to the three
         * cost columns in the same row.
         */
        protected ContentValues getContentValues(ItemCost itemCost) {
                ContentValues cv = new ContentValues();
                cv.put(ItemCost.ColumnName.ID.getName(), itemCost.mId);
                cv.put(ItemCost.ColumnName.ITEM_ID.getName(), itemCost.mItemId);
                cv.put(ItemCost.ColumnName.NUMBER_OWNED.getName(), itemCost.mNumberOwned);
                cv.put(ItemCost.ColumnName.MONEY_COST.getName(), itemCost.mMoneyCost);
                cv.put(ItemCost.ColumnName.RESPECT_COST.getName(), itemCost.mRespectCost);
                cv.put(ItemCost.ColumnName.GOLD_COST.getName(), itemCost.mGoldCost);
                cv.put(ItemCost.ColumnName.IS_AVAILABLE.getName(), itemCost.mIsAvailable);
                return cv;
        }
        
        protected ContentValues getContentValues(Job job) {
                ContentValues cv = new ContentValues();
                cv.put(Job.ColumnName.ID.getName(), job.mId);
                cv.put(Job.ColumnName.NAME.getName(), job.mName);
                cv.put(Job.ColumnName.BOSS_ID.getName(), job.mBossId);
                cv.put(Job.ColumnName.AREA_ID.getName(), job.mAreaId);
                cv.put(Job.ColumnName.TARGET_TYPE.getName(), job.mTargetType);
                cv.put(Job.ColumnName.JOB_VERB.getName(), job.mJobVerb);
                cv.put(Job.ColumnName.UNLOCK_LEVEL.getName(), job.mUnlockLevel);
                cv.put(Job.ColumnName.TARGET_ID.getName(), job.mTargetId);
                cv.put(Job.ColumnName.ENERGY_REQUIRED.getName(), job.mEnergyRequired);
                cv.put(Job.ColumnName.LOOT_DROP_CHANCE.getName(), job.mLootDropChance);
                cv.put(Job.ColumnName.AREA_JOB_INDEX.getName(), job.mAreaJobIndex);
                cv.put(Job.ColumnName.JOB_GROUP.getName(), job.mJobGroup);
                cv.put(Job.ColumnName.ANIMATION_TYPE.getName(), job.mAnimationType);
                cv.put(Job.ColumnName.EXP_PAYOUT.getName(), job.mExpPayout);
                cv.put(Job.ColumnName.MONEY_PAYOUT_MIN.getName(), job.mMoneyPayoutMin);
                cv.put(Job.ColumnName.MONEY_PAYOUT_MAX.getName(), job.mMoneyPayoutMax);
                cv.put(Job.ColumnName.IS_AREA_MASTERY.getName(), job.mIsAreaMastery);
                return cv;
        }
        
        /**
         * A job requirement links a job, an area and an item with a quantity. All five values are
         * written as given, with no checks.
         */
        protected ContentValues getContentValues(JobReq jobReq) {
                ContentValues cv = new ContentValues();
                cv.put(JobReq.ColumnName.ID.getName(), jobReq.mId);
                cv.put(JobReq.ColumnName.JOB_ID.getName(), jobReq.mJobId);
                cv.put(JobReq.ColumnName.AREA_ID.getName(), jobReq.mAreaId);
                cv.put(JobReq.ColumnName.ITEM_ID.getName(), jobReq.mItemId);
                cv.put(JobReq.ColumnName.QUANTITY.getName(), jobReq.mQuantity);
                return cv;
        }
        
        protected ContentValues getContentValues(Level level) {
                ContentValues cv = new ContentValues();
                cv.put(Level.ColumnName.ID.getName(), level.mId);
                // A Level row has a separate id and level number. Both are written, and neither is
                // derived from the other.
                cv.put(Level.ColumnName.LEVEL.getName(), level.mLevel);
                cv.put(Level.ColumnName.EXP_INCREMENT.getName(), level.mExpIncrement);
                cv.put(Level.ColumnName.EXP_TOTAL.getName(), level.mExpTotal);
                cv.put(Level.ColumnName.RECOMMENDED_MAFIA_SIZE.getName(), level.mRecommendedMafiaSize);
                cv.put(Level.ColumnName.RECOMMENDED_ENERGY.getName(), level.mRecommendedEnergy);
                cv.put(Level.ColumnName.RECOMMENDED_STAMINA.getName(), level.mRecommendedStamina);
                // The fields named mAverage... fill the AVG_... columns. Only the field names and
                // column names differ.
                cv.put(Level.ColumnName.AVG_PLAYER_MAX_ENERGY.getName(), level.mAveragePlayerMaxEnergy);
                cv.put(Level.ColumnName.AVG_JOB_ENERGY_COST.getName(), level.mAverageJobEnergyCost);
                cv.put(Level.ColumnName.AVG_JOB_MONEY_PAYOUT.getName(), level.mAverageJobMoneyPayout);
                cv.put(Level.ColumnName.AVG_FIGHT_STAMINA_COST.getName(), level.mAverageFightStaminaCost);
                cv.put(Level.ColumnName.MIN_RESPECT_DROP_AMOUNT.getName(), level.mMinRespectDropAmount);
                cv.put(Level.ColumnName.MAX_RESPECT_DROP_AMOUNT.getName(), level.mMaxRespectDropAmount);
                return cv;
        }
        
        protected ContentValues getContentValues(LockBox lockBox) {
                ContentValues cv = new ContentValues();
                cv.put(LockBox.ColumnName.ID.getName(), lockBox.mId);
                cv.put(LockBox.ColumnName.MIN_ENERGY_REQUIRED.getName(), lockBox.mMinEnergyRequired);
                cv.put(LockBox.ColumnName.IS_AVAILABLE.getName(), lockBox.mIsAvailable);
                cv.put(LockBox.ColumnName.DROP_RATE.getName(), lockBox.mDropRate);
                cv.put(LockBox.ColumnName.EVENT_ID.getName(), lockBox.mEventId);
                cv.put(LockBox.ColumnName.ITEM_ID.getName(), lockBox.mItemId);
                return cv;
        }
        
        protected ContentValues getContentValues(Loot loot) {
                ContentValues cv = new ContentValues();
                cv.put(Loot.ColumnName.ID.getName(), loot.mId);
                cv.put(Loot.ColumnName.LOOT_ID.getName(), loot.mLootId);
                cv.put(Loot.ColumnName.LOOT_WEIGHT.getName(), loot.mLootWeight);
                cv.put(Loot.ColumnName.LOOT_TYPE.getName(), loot.mLootType);
                cv.put(Loot.ColumnName.LOOT_GROUP_ID.getName(), loot.mLootGroupId);
                cv.put(Loot.ColumnName.QUANTITY.getName(), loot.mQuantity);
                cv.put(Loot.ColumnName.TAG.getName(), loot.mTag);
                cv.put(Loot.ColumnName.IS_AVAILABLE.getName(), loot.mIsAvailable);
                return cv;
        }
        
        protected ContentValues getContentValues(LootGroup lootGroup) {
                ContentValues cv = new ContentValues();
                cv.put(LootGroup.ColumnName.ID.getName(), lootGroup.mId);
                cv.put(LootGroup.ColumnName.NAME.getName(), lootGroup.mName);
                cv.put(LootGroup.ColumnName.DROP_CHANCE.getName(), lootGroup.mDropChance);
                cv.put(LootGroup.ColumnName.IS_AVAILABLE.getName(), lootGroup.mIsAvailable);
                return cv;
        }
        
        /**
         * MIN_LEVEL and MAX_LEVEL are stored exactly as given. This method does not check their
         * order.
         */
        protected ContentValues getContentValues(LootGroupLocation lootGroupLocation) {
                ContentValues cv = new ContentValues();
                cv.put(LootGroupLocation.ColumnName.ID.getName(), lootGroupLocation.mId);
                cv.put(LootGroupLocation.ColumnName.LOOT_GROUP_ID.getName(), lootGroupLocation.mLootGroupId);
                cv.put(LootGroupLocation.ColumnName.MIN_LEVEL.getName(), lootGroupLocation.mMinLevel);
                cv.put(LootGroupLocation.ColumnName.MAX_LEVEL.getName(), lootGroupLocation.mMaxLevel);
                cv.put(LootGroupLocation.ColumnName.SOURCE_ID.getName(), lootGroupLocation.mSourceId);
                cv.put(LootGroupLocation.ColumnName.ACTION_TYPE.getName(), lootGroupLocation.mActionType);
                return cv;
        }
        
        protected ContentValues getContentValues(Npc npc) {
                ContentValues cv = new ContentValues();
                cv.put(Npc.ColumnName.ID.getName(), npc.mId);
                cv.put(Npc.ColumnName.NAME.getName(), npc.mName);
                cv.put(Npc.ColumnName.AREA_ID.getName(), npc.mAreaId);
                cv.put(Npc.ColumnName.BASE_CACHE_KEY.getName(), npc.mBaseCacheKey);
                cv.put(Npc.ColumnName.DEFENSE.getName(), npc.mDefense);
                cv.put(Npc.ColumnName.GENDER.getName(), npc.mGender);
                cv.put(Npc.ColumnName.IS_AVAILABLE.getName(), npc.mIsAvailable);
                cv.put(Npc.ColumnName.NPC_OUTFIT_ID.getName(), npc.mNpcOutfitId);
                // As with Item, the NPC start date is stored through toString(). A null mStartDate
                // throws NullPointerException rather than storing NULL.
                cv.put(Npc.ColumnName.START_DATE.getName(), npc.mStartDate.toString());
                cv.put(Npc.ColumnName.DURATION.getName(), npc.mDuration);
                return cv;
        }
        
        protected ContentValues getContentValues(NpcOutfit npcOutfit) {
                ContentValues cv = new ContentValues();
                cv.put(NpcOutfit.ColumnName.ID.getName(), npcOutfit.mId);
                cv.put(NpcOutfit.ColumnName.GENDER.getName(), npcOutfit.mGender);
                cv.put(NpcOutfit.ColumnName.TOP.getName(), npcOutfit.mTop);
                cv.put(NpcOutfit.ColumnName.BODY.getName(), npcOutfit.mBody);
                cv.put(NpcOutfit.ColumnName.BOTTOM.getName(), npcOutfit.mBottom);
                cv.put(NpcOutfit.ColumnName.HAIR.getName(), npcOutfit.mHair);
                return cv;
        }
        
        protected ContentValues getContentValues(OutfitOption outfitOption) {
                ContentValues cv = new ContentValues();
                cv.put(OutfitOption.ColumnName.ID.getName(), outfitOption.mId);
                cv.put(OutfitOption.ColumnName.NAME.getName(), outfitOption.mName);
                cv.put(OutfitOption.ColumnName.UNLOCK_LEVEL.getName(), outfitOption.mUnlockLevel);
                cv.put(OutfitOption.ColumnName.MONEY_COST.getName(), outfitOption.mMoneyCost);
                cv.put(OutfitOption.ColumnName.GOLD_COST.getName(), outfitOption.mGoldCost);
                cv.put(OutfitOption.ColumnName.DISPLAY_ORDER.getName(), outfitOption.mDisplayOrder);
                cv.put(OutfitOption.ColumnName.IN_STORE.getName(), outfitOption.mIsInStore);
                cv.put(OutfitOption.ColumnName.IS_AVAILABLE.getName(), outfitOption.mIsAvailable);
                cv.put(OutfitOption.ColumnName.ASSET_DATA.getName(), outfitOption.mAssetData);
                cv.put(OutfitOption.ColumnName.TYPE.getName(), outfitOption.mType);
                cv.put(OutfitOption.ColumnName.DISPLAY_NAME.getName(), outfitOption.mDisplayName);
                cv.put(OutfitOption.ColumnName.GENDER.getName(), outfitOption.mGender);
                return cv;
        }
        
        protected ContentValues getContentValues(Prop prop) {
                ContentValues cv = new ContentValues();
                cv.put(Prop.ColumnName.ID.getName(), prop.mId);
                cv.put(Prop.ColumnName.NAME.getName(), prop.mName);
                cv.put(Prop.ColumnName.UNLOCK_LEVEL.getName(), prop.mUnlockLevel);
                cv.put(Prop.ColumnName.MIN_CLAN_SIZE.getName(), prop.mMinClanSize);
                cv.put(Prop.ColumnName.MONEY_COST.getName(), prop.mMoneyCost);
                cv.put(Prop.ColumnName.RESPECT_COST.getName(), prop.mRespectCost);
                cv.put(Prop.ColumnName.GOLD_COST.getName(), prop.mGoldCost);
                cv.put(Prop.ColumnName.DISPLAY_ORDER.getName(), prop.mDisplayOrder);
                cv.put(Prop.ColumnName.IN_STORE.getName(), prop.mIsInStore);
                cv.put(Prop.ColumnName.BASE_CACHE_KEY.getName(), prop.mBaseCacheKey);
                cv.put(Prop.ColumnName.ANGLES.getName(), prop.mAngles);
                cv.put(Prop.ColumnName.CATEGORY.getName(), prop.mCategory);
                cv.put(Prop.ColumnName.ISO_WIDTH.getName(), prop.mIsoWidth);
                cv.put(Prop.ColumnName.ISO_LENGTH.getName(), prop.mIsoLength);
                cv.put(Prop.ColumnName.ASSET_DATA.getName(), prop.mAssetData);
                cv.put(Prop.ColumnName.IMAGE_WIDTH.getName(), prop.mImageWidth);
                cv.put(Prop.ColumnName.IMAGE_HEIGHT.getName(), prop.mImageHeight);
                return cv;
        }
        
        /**
         * Money, respect and item ids are copied one for one into their columns. Nothing is
         * computed here.
         */
        protected ContentValues getContentValues(ScratcherReward scratcherReward)  {
                ContentValues cv = new ContentValues();
                cv.put(ScratcherReward.ColumnName.ID.getName(), scratcherReward.mId);
                cv.put(ScratcherReward.ColumnName.NAME.getName(), scratcherReward.mName);
                // The row field is mLevel, but the column it fills is SCRATCHER_LEVEL.
                cv.put(ScratcherReward.ColumnName.SCRATCHER_LEVEL.getName(), scratcherReward.mLevel);
                cv.put(ScratcherReward.ColumnName.BASE_CACHE_KEY.getName(), scratcherReward.mBaseCacheKey);
                cv.put(ScratcherReward.ColumnName.IN_STORE.getName(), scratcherReward.mIsInStore);
                cv.put(ScratcherReward.ColumnName.MONEY.getName(), scratcherReward.mMoney);
                cv.put(ScratcherReward.ColumnName.RESPECT.getName(), scratcherReward.mRespect);
                cv.put(ScratcherReward.ColumnName.GOLD_COST.getName(), scratcherReward.mGoldCost);
                cv.put(ScratcherReward.ColumnName.GUN_ID.getName(), scratcherReward.mGunId);
                cv.put(ScratcherReward.ColumnName.MELEE_ID.getName(), scratcherReward.mMeleeId);
                cv.put(ScratcherReward.ColumnName.ARMOR_ID.getName(), scratcherReward.mArmorId);
                cv.put(ScratcherReward.ColumnName.CAR_ID.getName(), scratcherReward.mCarId);
                // The EVENT_ columns mirror the plain reward columns above them, one for one. Add
                // or remove them in pairs to keep the two sets aligned.
                cv.put(ScratcherReward.ColumnName.EVENT_MONEY.getName(), scratcherReward.mEventMoney);
                cv.put(ScratcherReward.ColumnName.EVENT_RESPECT.getName(), scratcherReward.mEventRespect);
                cv.put(ScratcherReward.ColumnName.EVENT_GUN_ID.getName(), scratcherReward.mEventGunId);
                cv.put(ScratcherReward.ColumnName.EVENT_MELEE_ID.getName(), scratcherReward.mEventMeleeId);
                cv.put(ScratcherReward.ColumnName.EVENT_ARMOR_ID.getName(), scratcherReward.mEventArmorId);
                cv.put(ScratcherReward.ColumnName.EVENT_CAR_ID.getName(), scratcherReward.mEventCarId);
                return cv;
        }
        
        /**
         * Get the number of crates
         */
        public int getCrateCount(DatabaseAdapter dbAdapter) {
                // This counts the rows returned for a fresh QueryCriteria with Crate.PROJECTION,
                // the same query getCrates(dbAdapter) runs. The count therefore equals the size of
                // that list.
                Cursor cursor = getCursor(dbAdapter, new QueryCriteria(), "mystery_group", Crate.PROJECTION);
                int count = cursor.getCount();
                // The cursor is closed before the count is returned. It is used only for
                // getCount() here.
                cursor.close();
                return count;
        }
        
        /**
         * Get the number of crate items
         */
        public int getCrateItemCount(DatabaseAdapter dbAdapter) {
                // Crate items live in the "mystery_gift" table and crates live in "mystery_group".
                // If either name changes, change the matching count method and list method
                // together so the counts stay equal to the list sizes.
                Cursor cursor = getCursor(dbAdapter, new QueryCriteria(), "mystery_gift", CrateItem.PROJECTION);
                int count = cursor.getCount();
                cursor.close();
                return count;
        }
        
        /**
         * Get all the crateItems
         */
        public List<CrateItem> getCrateItems(DatabaseAdapter dbAdapter) {
                // The public form passes a fresh QueryCriteria. Subclasses filter through the
                // protected overload instead.
                return getCrateItems(dbAdapter, new QueryCriteria());
        }
        
        /**
         * Get the crate items that match the given query criteria
         */
        protected List<CrateItem> getCrateItems(DatabaseAdapter dbAdapter, QueryCriteria queryCriteria) {
                // The caller's criteria go straight to the query, so an empty QueryCriteria gives
                // the same rows that getCrateItemCount counts.
                Cursor cursor = getCursor(dbAdapter, queryCriteria, "mystery_gift", CrateItem.PROJECTION);
                List<CrateItem> list = new ArrayList<CrateItem>();
                // moveToFirst() returns false on an empty cursor, so no rows give an empty list,
                // never null. The do/while then converts the first row before it advances.
                if (cursor.moveToFirst()) {
                        do {
                                // convertCrateItem reads whichever row the cursor is on. It must
                                // not move the cursor itself, or rows would be skipped.
                                list.add(convertCrateItem(cursor));
                        } while (cursor.moveToNext());
                }
                // The cursor is closed only after every row has been converted into a CrateItem.
                // The returned list does not depend on the cursor.
                cursor.close();
                return list;
        }
        
        /**
         * Get all the crates
         */
        public List<Crate> getCrates(DatabaseAdapter dbAdapter) {
                // The public form passes a fresh QueryCriteria, and subclasses use the protected
                // overload to narrow it.
                return getCrates(dbAdapter, new QueryCriteria());
        }
        
        /**
         * Get the crates that match the given query criteria
         */
        protected List<Crate> getCrates(DatabaseAdapter dbAdapter, QueryCriteria queryCriteria) {
                // The caller's criteria narrow the "mystery_group" query. A fresh QueryCriteria
                // matches what getCrateCount counts.
                Cursor cursor = getCursor(dbAdapter, queryCriteria, "mystery_group", Crate.PROJECTION);
                List<Crate> list = new ArrayList<Crate>();
                if (cursor.moveToFirst()) {
                        do {
                                // convertCrate reads only the current row, built from the columns
                                // in Crate.PROJECTION. Keep that projection and the converter in
                                // step.
                                list.add(convertCrate(cursor));
                        } while (cursor.moveToNext());
                }
                // The cursor is closed once all rows are copied into Crate objects, so callers get
                // a list that outlives the cursor.
                cursor.close();
                return list;
        }
}
