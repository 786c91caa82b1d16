/*
 * Store-item definition that holds the unlock level, minimum clan size, costs in money, respect
 * and gold, display order and an in-store flag. The TYPE constants name the building, prop and
 * item kinds. The dictionary constructor reads only these store keys, each defaulting to 0 or
 * false.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.loader.CCDictionary;

public class CCGameStoreObject extends CCGameStaticObject {
	private static final String TAG = CCGameStoreObject.class.getSimpleName();

	public static final String TYPE_BUILDING = "building";
	public static final String TYPE_PROP = "prop";
	public static final String TYPE_ITEM = "item";

	public int mUnlockLevel;
	public int mMinClanSize;
	public int mMoneyCost;
	public int mRespectCost;
	public int mGoldCost;
	public int mDisplayOrder;
	public boolean mInStore;

	public CCGameStoreObject() {
	}

	/**
	 * The no-argument super constructor runs here, so mObjectId stays 0 and mName stays null; only
	 * the store fields come from the dictionary.
	 */
	public CCGameStoreObject(CCDictionary nsDict) {
		mUnlockLevel = nsDict.getInt("unlock_level", 0);
		mMinClanSize = nsDict.getInt("min_clan_size", 0);
		mMoneyCost = nsDict.getInt("money_cost", 0);
		mRespectCost = nsDict.getInt("respect_cost", 0);
		mGoldCost = nsDict.getInt("gold_cost", 0);
		mDisplayOrder = nsDict.getInt("display_order", 0);
		mInStore = nsDict.getBoolean("in_store", false);
	}

	/**
	 * Returns null in this class.
	 */
	public String getImagePath() {
		return null;
	}

}
