/*
 * Holds one scratcher reward row: regular and event money and respect amounts, plus gun, melee,
 * armor and car item ids, each paired with an Item resolved from that id. The constructor reads
 * every column from a DataSource. writeTo writes the scalars and ids back, but not the resolved
 * Items. getScratcherRewardItemID fetches the rewards for a level from CCGameInformation and picks
 * a category: the event category if an event is running and its name matches a constant, otherwise
 * a random one. getScratcherRewardItemForCategory then turns that category into a
 * ScratcherRewardItem.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.datamodel.Scratcher.ScratcherRewardItem;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbScratcherReward;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ScratcherReward extends Data {

	/**
	 * Reward categories, each with a lowercase name; the declaration order fixes the indexes that
	 * randomCategory draws from.
	 */
	public enum ScratcherCategoryType {
		CAR("car"),
		MONEY("money"),
		RESPECT("respect"),
		GUN("gun"),
		ARMOR("armor"),
		MELEE("melee");

		/**
		 * Cached once because values() builds a fresh array on every call; wrapped unmodifiable so
		 * randomCategory can index it directly.
		 */
		private static final List<ScratcherCategoryType> VALUES =
				Collections.unmodifiableList(Arrays.asList(values()));

		/**
		 * Six constants, so randomCategory needs an index from 0 to 5.
		 */
		private static final int SIZE = VALUES.size();

		private final String mCatName;
		ScratcherCategoryType(String catName) {
			this.mCatName =catName;
		}

		public String categoryName() {
			return this.mCatName;
		}

		/**
		 * Compares against the constant name (for example "GUN"), not categoryName(), ignoring
		 * case, so "gun" and "Gun" both match; null or an unknown string gives false.
		 * getScratcherRewardItemID relies on this check before calling valueOf.
		 */
		public static boolean isCategoryInScratcherReward(String category) {
			for(ScratcherCategoryType s: ScratcherCategoryType.values())
			{
				if(s.name().equalsIgnoreCase(category))
					return true;
			}
			return false;
		}

		public static ScratcherCategoryType randomCategory() {
			// The value from Game.random().nextInt(SIZE) is used directly as a list index, so it
			// must fall within 0..SIZE-1.
			return VALUES.get(Game.random().nextInt(SIZE));
		}

	}

	/**
	 * mMoney and mRespect are amounts, not ids; the *Id fields reference Items, and the mEvent*
	 * fields are the alternatives used while a scratcher event runs.
	 */
	public final int mId;
	public final String mName;
	public final int mLevel;
	public final String mBaseCacheKey;
	public final boolean mIsInStore;
	public final int mMoney;
	public final int mRespect;
	public final int mGoldCost;
	public final int mGunId;
	/**
	 * Resolved in the constructor from mGunId and not written by writeTo, so it is rebuilt from
	 * the id whenever the row is read again.
	 */
	public final Item mGun;
	public final int mMeleeId;
	public final Item mMelee;
	public final int mArmorId;
	public final Item mArmor;
	public final int mCarId;
	public final Item mCar;
	/**
	 * Chosen instead of the regular fields only when getScratcherRewardItemForCategory receives
	 * isEventRunning true.
	 */
	public final int mEventMoney;
	public final int mEventRespect;
	public final int mEventGunId;
	public final Item mEventGun;
	public final int mEventMeleeId;
	public final Item mEventMelee;
	public final int mEventArmorId;
	public final Item mEventArmor;
	public final int mEventCarId;
	public final Item mEventCar;

	/**
	 * Each id field is assigned before getObjectFromId resolves it on the next line, so the lookup
	 * always sees the value just read.
	 */
	public ScratcherReward(DataSource ds) {
		super(ds);
		mId = ds.getInt(DbScratcherReward.COLUMNS.ID);
		mName = ds.getString(DbScratcherReward.COLUMNS.NAME);
		mLevel = ds.getInt(DbScratcherReward.COLUMNS.LEVEL);
		mBaseCacheKey = ds.getString(DbScratcherReward.COLUMNS.BASE_CACHE_KEY);
		mIsInStore = ds.getBoolean(DbScratcherReward.COLUMNS.IS_IN_STORE);
		mMoney = ds.getInt(DbScratcherReward.COLUMNS.MONEY);
		mRespect = ds.getInt(DbScratcherReward.COLUMNS.RESPECT);
		mGoldCost = ds.getInt(DbScratcherReward.COLUMNS.GOLD_COST);
		mGunId = ds.getInt(DbScratcherReward.COLUMNS.GUN_ID);
		mGun = ds.getObjectFromId(Item.class, mGunId);
		mMeleeId = ds.getInt(DbScratcherReward.COLUMNS.MELEE_ID);
		mMelee = ds.getObjectFromId(Item.class, mMeleeId);
		mArmorId = ds.getInt(DbScratcherReward.COLUMNS.ARMOR_ID);
		mArmor = ds.getObjectFromId(Item.class, mArmorId);
		mCarId = ds.getInt(DbScratcherReward.COLUMNS.CAR_ID);
		mCar = ds.getObjectFromId(Item.class, mCarId);
		mEventMoney = ds.getInt(DbScratcherReward.COLUMNS.EVENT_MONEY);
		mEventRespect = ds.getInt(DbScratcherReward.COLUMNS.EVENT_RESPECT);
		mEventGunId = ds.getInt(DbScratcherReward.COLUMNS.EVENT_GUN_ID);
		mEventGun = ds.getObjectFromId(Item.class,mEventGunId);
		mEventMeleeId = ds.getInt(DbScratcherReward.COLUMNS.EVENT_MELEE_ID);
		mEventMelee = ds.getObjectFromId(Item.class,mEventMeleeId);
		mEventArmorId = ds.getInt(DbScratcherReward.COLUMNS.EVENT_ARMOR_ID);
		mEventArmor = ds.getObjectFromId(Item.class,mEventArmorId);
		mEventCarId = ds.getInt(DbScratcherReward.COLUMNS.EVENT_CAR_ID);
		mEventCar = ds.getObjectFromId(Item.class,mEventCarId);
	}

	/**
	 * Writes the same columns the constructor reads, minus the Item objects, which are recovered
	 * from their ids.
	 */
	@Override
	public void writeTo(DataOutputSource dos, String version) {
		dos.put(DbScratcherReward.COLUMNS.ID, mId);
		dos.put(DbScratcherReward.COLUMNS.NAME, mName);
		dos.put(DbScratcherReward.COLUMNS.LEVEL, mLevel);
		dos.put(DbScratcherReward.COLUMNS.BASE_CACHE_KEY, mBaseCacheKey);
		dos.put(DbScratcherReward.COLUMNS.IS_IN_STORE, mIsInStore);
		dos.put(DbScratcherReward.COLUMNS.MONEY, mMoney);
		dos.put(DbScratcherReward.COLUMNS.RESPECT, mRespect);
		dos.put(DbScratcherReward.COLUMNS.GOLD_COST, mGoldCost);
		dos.put(DbScratcherReward.COLUMNS.GUN_ID, mGunId);
		dos.put(DbScratcherReward.COLUMNS.MELEE_ID, mMeleeId);
		dos.put(DbScratcherReward.COLUMNS.ARMOR_ID, mArmorId);
		dos.put(DbScratcherReward.COLUMNS.CAR_ID, mCarId);
		dos.put(DbScratcherReward.COLUMNS.EVENT_MONEY, mEventMoney);
		dos.put(DbScratcherReward.COLUMNS.EVENT_RESPECT, mEventRespect);
		dos.put(DbScratcherReward.COLUMNS.EVENT_GUN_ID, mEventGunId);
		dos.put(DbScratcherReward.COLUMNS.EVENT_MELEE_ID, mEventMeleeId);
		dos.put(DbScratcherReward.COLUMNS.EVENT_ARMOR_ID, mEventArmorId);
		dos.put(DbScratcherReward.COLUMNS.EVENT_CAR_ID, mEventCarId);

		// the version column is only written for non-JSON outputs
		if (!(dos instanceof JsonNodeDataOutputSource)) {
			dos.put(DbScratcherReward.COLUMNS.VERSION, version);
		}

	}

	/**
	 * @return Render data Object for a Scratcher Reward Game Element, or null
	 * if there is no scratcher reward for the given level.
	 *
	 * Takes the first active scratcher reward for the level and picks the
	 * event category while a scratcher event is running, otherwise a
	 * random category.
	 */
	public static ScratcherRewardItem getScratcherRewardItemID(int scratcherLevel) {

		// Only the first entry of this list is used; its order is whatever the list holds.
		ArrayList<ScratcherReward> activeScratcherRewards =
				CCGameInformation.getInstance().getScratcherAwardsForLevel(scratcherLevel);
		ScratcherRewardItem scratcherRewardItemForCategory
				= null;

		if(!activeScratcherRewards.isEmpty()) {

			ScratcherReward currScratcherReward = activeScratcherRewards.get(0);

			ScratcherCategoryType scratcherCategory;
			boolean isScratcherEventRunning = false;
			// Both the running flag and a matching category name are required; if an event runs
			// with an unrecognised category, the random branch is taken and
			// isScratcherEventRunning stays false, so regular values are returned.
			if(CCGameInformation.getInstance().isScratcherEventRunning()
					&& ScratcherCategoryType.isCategoryInScratcherReward(CCGameInformation.getInstance().mScratcherEventCategory)) {

				// Event case
				scratcherCategory = ScratcherCategoryType.valueOf(CCGameInformation.getInstance().mScratcherEventCategory.toUpperCase());
				isScratcherEventRunning = true;
			}
			else {
				// Regular Case
				scratcherCategory = ScratcherCategoryType.randomCategory();
			}

			scratcherRewardItemForCategory =
					getScratcherRewardItemForCategory(currScratcherReward,scratcherCategory,isScratcherEventRunning);
		}

		return  scratcherRewardItemForCategory;
	}

	/**
	 * For MONEY and RESPECT, the returned itemID is the amount and itemCategory is "money" or
	 * "respect"; for the other categories it is an Item id with "item". Example: MONEY with an
	 * event running and mEventMoney 500 gives ScratcherRewardItem("MONEY", "money", 500).
	 * category.toString() yields the constant name, not categoryName().
	 */
	public static ScratcherRewardItem getScratcherRewardItemForCategory(ScratcherReward scratcherReward,
							ScratcherCategoryType category, boolean isEventRunning) {

		int itemID;
		String itemCategory = "item";
		switch (category) {
			case CAR:
				itemID = isEventRunning ? scratcherReward.mEventCarId : scratcherReward.mCarId;
				break;
			case MONEY:
				itemID = isEventRunning ? scratcherReward.mEventMoney : scratcherReward.mMoney;
				itemCategory = "money";
				break;
			case RESPECT:
				itemID = isEventRunning ? scratcherReward.mEventRespect : scratcherReward.mRespect;
				itemCategory = "respect";
				break;
			case GUN:
				itemID = isEventRunning ? scratcherReward.mEventGunId : scratcherReward.mGunId;
				break;
			case ARMOR:
				itemID = isEventRunning ? scratcherReward.mEventArmorId : scratcherReward.mArmorId;
				break;
			case MELEE:
				itemID = isEventRunning ? scratcherReward.mEventMeleeId : scratcherReward.mMeleeId;
				break;
			// Not reached with the six current constants; any constant added later would fall here
			// and receive gun values.
			default:
				itemID = isEventRunning ? scratcherReward.mEventGunId : scratcherReward.mGunId;
				break;
		}

		return new ScratcherRewardItem(category.toString(),itemCategory,itemID);

	}

}
