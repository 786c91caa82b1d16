/*
 * Crate loads a crate row from a DataSource into final fields, and writeTo writes those same
 * columns back out. It also answers two questions about the CrateItem rows whose crate id matches
 * mId. getRarityForTag adds up those rows' weights to give the percent share of one rarity tag,
 * and caches that percent in mRarityMap. getPossibleCrateItemsForTag queries the rows by crate id
 * and tag together.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.provider.Criteria;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Crate extends Data {
	public final int mId;
	public final String mName;
	public final String mBaseCacheKey;
	public final boolean mIsInStore;
	public final int mGoldCost;
	public final int mDisplayOrder;
	public final int mNumberGiftsToReward;

	public static final String RARITY_COMMON = "Common";
	public static final String RARITY_UNCOMMON = "Uncommon";
	public static final String RARITY_RARE = "Rare";

	/**
	 * Maps a rarity tag to its computed percent, filled on first lookup by getRarityForTag.
	 * Nothing clears it, so crate items changed after the first lookup do not alter the value this
	 * object returns.
	 */
	private Map<String, Integer> mRarityMap = new HashMap<String, Integer>();

	public Crate(DataSource source) {
		super(source);

		mId = source.getInt(CrimeCityContent.DbCrate.COLUMNS.ID);
		mName = source.getString(CrimeCityContent.DbCrate.COLUMNS.NAME);
		mBaseCacheKey = source.getString(CrimeCityContent.DbCrate.COLUMNS.BASE_CACHE_KEY);
		mIsInStore = source.getBoolean(CrimeCityContent.DbCrate.COLUMNS.IS_IN_STORE);
		mGoldCost = source.getInt(CrimeCityContent.DbCrate.COLUMNS.GOLD_COST);
		mDisplayOrder = source.getInt(CrimeCityContent.DbCrate.COLUMNS.DISPLAY_ORDER);
		mNumberGiftsToReward = source.getInt(CrimeCityContent.DbCrate.COLUMNS.NUMBER_GIFTS_TO_REWARD);
	}

	@Override
	public void writeTo(DataOutputSource destination, String schemaVersion) {
		destination.put(CrimeCityContent.DbCrate.COLUMNS.ID, mId);
		destination.put(CrimeCityContent.DbCrate.COLUMNS.NAME, mName);
		destination.put(CrimeCityContent.DbCrate.COLUMNS.BASE_CACHE_KEY, mBaseCacheKey);
		destination.put(CrimeCityContent.DbCrate.COLUMNS.IS_IN_STORE, mIsInStore);
		destination.put(CrimeCityContent.DbCrate.COLUMNS.GOLD_COST, mGoldCost);
		destination.put(CrimeCityContent.DbCrate.COLUMNS.DISPLAY_ORDER, mDisplayOrder);
		destination.put(CrimeCityContent.DbCrate.COLUMNS.NUMBER_GIFTS_TO_REWARD, mNumberGiftsToReward);

		// Every destination gets the schema VERSION column except a JsonNodeDataOutputSource.
		if (!(destination instanceof JsonNodeDataOutputSource))
			destination.put(CrimeCityContent.DbCrate.COLUMNS.VERSION, schemaVersion);
	}

	/**
	 * 
	 * @param rarity The rarity tag to look up
	 * @return The percent chance of getting a {@link CrateItem} with this tag when buying this crate, or 0 for an
	 *         unknown tag
	 */
	public int getRarityForTag(String rarity) {
		int chanceOfSpawn = 0;
		// Only these three tags are computed or cached. Any other tag, null included, fails the
		// equals checks and returns 0 without a query.
		if (RARITY_COMMON.equals(rarity) || RARITY_UNCOMMON.equals(rarity) || RARITY_RARE.equals(rarity)) {
			if (!mRarityMap.containsKey(rarity)) {
				float totalItemWeight = 0;
				float totalRarityWeight = 0;

				// Loads every CrateItem of this crate, whatever its tag, because the denominator
				// needs the total weight.
				Collection<CrateItem> items = Game.data().getList(CrateItem.class,
						new Criteria(CrimeCityContent.DbCrateItem.COLUMNS.CRATE_ID, mId));
				for (CrateItem item : items) {
					totalItemWeight += item.mWeight;
					if (item.mTag.equals(rarity))
						totalRarityWeight += item.mWeight;
				}
				// Example: weights Common 60, Uncommon 30 and Rare 10 give Rare 10 / 100 * 100 =
				// 10. Weights 1 and 2 with the tag on the first give 33.3, which rounds to 33.
				// With no items, 0f / 0f is NaN, Math.round returns 0, and that 0 is cached.
				chanceOfSpawn = Math.round((totalRarityWeight / totalItemWeight) * 100);
				mRarityMap.put(rarity, chanceOfSpawn);
			} else {
				chanceOfSpawn = mRarityMap.get(rarity);
			}
		}
		return chanceOfSpawn;
	}

	/**
	 * @param tag The tag of the {@link CrateItem} we should get
	 * @return All {@link CrateItem}s contained in this crate that have the given tag
	 */
	public Set<CrateItem> getPossibleCrateItemsForTag(String tag) {
		// Filters on both crate id and tag in one query. The HashSet then removes entries that are
		// equal by CrateItem's equals.
		Collection<CrateItem> items = Game.data().getList(
				CrateItem.class,
				new Criteria(CrimeCityContent.DbCrateItem.COLUMNS.CRATE_ID, mId).addEq(
						CrimeCityContent.DbCrateItem.COLUMNS.TAG, tag));
		return new HashSet<CrateItem>(items);
	}
}
