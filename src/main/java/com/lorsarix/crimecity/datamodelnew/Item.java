/*
 * Item loads a store item row from a DataSource into final fields, and writeTo writes each field
 * back under the same column key. The price and in-store getters return server-supplied values
 * from StoreData when mHasDataFromServer is set, and the row's own values otherwise.
 * isLimitedItemAvailable builds a time window from mLimitedItemStartDate and mLimitedItemDuration
 * and checks the game clock against it. It runs only when mIsLimited is set, and in that case the
 * start date must be non-null.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.StoreData;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

import java.util.Date;

public class Item extends StoreData {
	public final int mId;
	public final String mName;
	public final String mPluralName;
	public final int mUnlockLevel;
	public final int mMinClanSize;
	public final int mMoneyCost;
	public final int mRespectCost;
	public final int mGoldCost;
	public final int mDisplayOrder;
	public final boolean mIsInStore;
	public final String mBaseCacheKey;
	public final boolean mIsAvailable;
	public final boolean mIsLimited;
	public final boolean mIsLoot;
	public final int mEffectiveLevel;
	public final float mConsumePercent;
	public final String mType;
	public final float mDiminishPercent;
	public final int mAttack;
	public final int mDefense;
	public final boolean mIsConsumable;
	/**
	 * Start of the limited-availability window. isLimitedItemAvailable reads it only when
	 * mIsLimited is true.
	 */
	public final Date mLimitedItemStartDate;
	/**
	 * Length of that window. It is added to the start date to get the end instant.
	 */
	public final int mLimitedItemDuration;

	public static final String TYPE_GUNS = "gun";
	public static final String TYPE_MELEE = "melee";
	public static final String TYPE_ARMOR = "armor";
	public static final String TYPE_VEHICLES = "car";
	public static final String TYPE_EXPLOSIVES = "explosive";
	public static final String TYPE_LOOT = "loot";

	public Item(DataSource source) {
		super(source);

		mId = source.getInt(CrimeCityContent.DbItem.COLUMNS.ID);
		mName = source.getString(CrimeCityContent.DbItem.COLUMNS.NAME);
		mPluralName = source.getString(CrimeCityContent.DbItem.COLUMNS.PLURAL_NAME);
		mUnlockLevel = source.getInt(CrimeCityContent.DbItem.COLUMNS.UNLOCK_LEVEL);
		mMinClanSize = source.getInt(CrimeCityContent.DbItem.COLUMNS.MIN_CLAN_SIZE);
		mMoneyCost = source.getInt(CrimeCityContent.DbItem.COLUMNS.MONEY_COST);
		mRespectCost = source.getInt(CrimeCityContent.DbItem.COLUMNS.RESPECT_COST);
		mGoldCost = source.getInt(CrimeCityContent.DbItem.COLUMNS.GOLD_COST);
		mDisplayOrder = source.getInt(CrimeCityContent.DbItem.COLUMNS.DISPLAY_ORDER);
		mIsInStore = source.getBoolean(CrimeCityContent.DbItem.COLUMNS.IS_IN_STORE);
		mBaseCacheKey = source.getString(CrimeCityContent.DbItem.COLUMNS.BASE_CACHE_KEY);
		mIsAvailable = source.getBoolean(CrimeCityContent.DbItem.COLUMNS.IS_AVAILABLE);
		mIsLimited = source.getBoolean(CrimeCityContent.DbItem.COLUMNS.IS_LIMITED);
		mIsLoot = source.getBoolean(CrimeCityContent.DbItem.COLUMNS.IS_LOOT);
		mEffectiveLevel = source.getInt(CrimeCityContent.DbItem.COLUMNS.EFFECTIVE_LEVEL);
		mConsumePercent = source.getFloat(CrimeCityContent.DbItem.COLUMNS.CONSUME_PERCENT);
		mType = source.getString(CrimeCityContent.DbItem.COLUMNS.TYPE);
		mDiminishPercent = source.getFloat(CrimeCityContent.DbItem.COLUMNS.DIMINISH_PERCENT);
		mAttack = source.getInt(CrimeCityContent.DbItem.COLUMNS.ATTACK);
		mDefense = source.getInt(CrimeCityContent.DbItem.COLUMNS.DEFENSE);
		mIsConsumable = source.getBoolean(CrimeCityContent.DbItem.COLUMNS.IS_CONSUMABLE);
		// getDate supplies the start instant used by isLimitedItemAvailable. For a limited item, a
		// null value would fail there at getTime.
		mLimitedItemStartDate = source.getDate(CrimeCityContent.DbItem.COLUMNS.LIMITED_ITEM_START_DATE);
		mLimitedItemDuration = source.getInt(CrimeCityContent.DbItem.COLUMNS.LIMITED_ITEM_DURATION);
	}

	@Override
	public void writeTo(DataOutputSource destination, String schemaVersion) {
		destination.put(CrimeCityContent.DbItem.COLUMNS.ID, mId);
		destination.put(CrimeCityContent.DbItem.COLUMNS.NAME, mName);
		destination.put(CrimeCityContent.DbItem.COLUMNS.PLURAL_NAME, mPluralName);
		destination.put(CrimeCityContent.DbItem.COLUMNS.UNLOCK_LEVEL, mUnlockLevel);
		destination.put(CrimeCityContent.DbItem.COLUMNS.MIN_CLAN_SIZE, mMinClanSize);
		destination.put(CrimeCityContent.DbItem.COLUMNS.MONEY_COST, mMoneyCost);
		destination.put(CrimeCityContent.DbItem.COLUMNS.RESPECT_COST, mRespectCost);
		destination.put(CrimeCityContent.DbItem.COLUMNS.GOLD_COST, mGoldCost);
		destination.put(CrimeCityContent.DbItem.COLUMNS.DISPLAY_ORDER, mDisplayOrder);
		destination.put(CrimeCityContent.DbItem.COLUMNS.IS_IN_STORE, mIsInStore);
		destination.put(CrimeCityContent.DbItem.COLUMNS.BASE_CACHE_KEY, mBaseCacheKey);
		destination.put(CrimeCityContent.DbItem.COLUMNS.IS_AVAILABLE, mIsAvailable);
		destination.put(CrimeCityContent.DbItem.COLUMNS.IS_LIMITED, mIsLimited);
		destination.put(CrimeCityContent.DbItem.COLUMNS.IS_LOOT, mIsLoot);
		destination.put(CrimeCityContent.DbItem.COLUMNS.EFFECTIVE_LEVEL, mEffectiveLevel);
		destination.put(CrimeCityContent.DbItem.COLUMNS.CONSUME_PERCENT, mConsumePercent);
		destination.put(CrimeCityContent.DbItem.COLUMNS.TYPE, mType);
		destination.put(CrimeCityContent.DbItem.COLUMNS.DIMINISH_PERCENT, mDiminishPercent);
		destination.put(CrimeCityContent.DbItem.COLUMNS.ATTACK, mAttack);
		destination.put(CrimeCityContent.DbItem.COLUMNS.DEFENSE, mDefense);
		destination.put(CrimeCityContent.DbItem.COLUMNS.IS_CONSUMABLE, mIsConsumable);
		destination.put(CrimeCityContent.DbItem.COLUMNS.LIMITED_ITEM_START_DATE, mLimitedItemStartDate);
		destination.put(CrimeCityContent.DbItem.COLUMNS.LIMITED_ITEM_DURATION, mLimitedItemDuration);

		// Every destination except a JsonNodeDataOutputSource also receives the schema VERSION
		// column.
		if (!(destination instanceof JsonNodeDataOutputSource))
			destination.put(CrimeCityContent.DbItem.COLUMNS.VERSION, schemaVersion);
	}

	/**
	 * 
	 * @return true iff this {@link Item} is marked as limited, and should be available as of the current {@link Game} time.
	 */
	public boolean isLimitedItemAvailable() {
		boolean availableToUser = false;
		// Items that are not limited return false here. They skip the date math, so their start
		// date may be null.
		if (mIsLimited) {
			Date availbleFrom = mLimitedItemStartDate;
			// Duration is in hours
			Date availbleTo = new Date(availbleFrom.getTime() + mLimitedItemDuration * 3600L * 1000);
			// Example: a 48 hour duration adds 48 * 3600 * 1000 = 172800000 ms to the start. The
			// 3600L literal makes the product long, so long durations do not overflow int. Both
			// the start and the end time are compared with the game clock.
			Date now = new Date(Game.time().inMillis());
			// The window is half-open: available when start <= now < end. With a start of 10:00
			// and a duration of 48 hours, now equal to 10:00 gives true. Now equal to 10:00 two
			// days later gives false, because after() is false for equal instants.
			if (!availbleFrom.after(now) && availbleTo.after(now)) {
				availableToUser = true;
			}
		}
		return availableToUser;
	}

	/**
	 * The id comes straight from the row. Store code reaches it through the StoreData contract.
	 */
	@Override
	public int getId() {
		return mId;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public int getMoneyCost() {
		// mHasDataFromServer and the server cost fields are inherited from StoreData. While the
		// flag is set, the row's mMoneyCost is ignored.
		return mHasDataFromServer ? mMoneyCostServer : mMoneyCost;
	}

	@Override
	public int getGoldCost() {
		// Same rule for gold: the server value wins while mHasDataFromServer is set.
		return mHasDataFromServer ? mGoldCostServer : mGoldCost;
	}

	@Override
	public int getRespectCost() {
		// Same rule for respect cost.
		return mHasDataFromServer ? mRespectCostServer : mRespectCost;
	}

	@Override
	public boolean isInStore() {
		// Store visibility follows the server flag the same way. Read mIsInStore directly only
		// when the row value is wanted.
		return mHasDataFromServer ? mIsInStoreServer : mIsInStore;
	}
}
