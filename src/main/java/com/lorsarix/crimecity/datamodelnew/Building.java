/*
 * Holds one building definition read from a DataSource: costs, unlock level, store placement,
 * isometric footprint, image size, defense, and upgrade, output and construction timing values.
 * writeTo stores each column under the same key the constructor reads, so a row survives a round
 * trip through both. As a StoreData subclass it exposes id, name, costs and store visibility
 * through overridden getters. The cost and store getters choose between the local column values
 * and the server values held by the parent class, based on its mHasDataFromServer flag.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbBuilding;
import com.lorsarix.framework.services.data.StoreData;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class Building extends StoreData {
    /**
     * Every field read at load is final. Only the server-side values in the parent can change the
     * effective costs and the store flag.
     */
    public final int mId;
    public final String mName;
    public final int mUnlockLevel;
    public final int mMinClanSize;
    public final int mMoneyCost;
    public final int mRespectCost;
    public final int mGoldCost;
    public final int mDisplayOrder;
    public final boolean mIsInStore;
    public final String mBaseCacheKey;
    public final String mAngles;
    public final boolean mIsPlayerBuilding;
    public final float mIsoWidth;
    public final float mIsoLength;
    public final String mAssetData;
    public final int mImageWidth;
    public final int mImageHeight;
    public final int mDefense;
    public final int mMaxOwnable;
    public final int mItemDefense;
    public final int mMaxUpgradeRank;
    public final float mBaseHoursToUpgrade;
    public final float mBaseHoursToOutput;
    public final float mBaseOutputQty;
    public final int mBaseRobXp;
    public final String mOutputType;
    public final float mHoursToConstruct;
    public final boolean mIsAvailable;

    /**
     * Any change to the column set must be made in both this constructor and writeTo. Otherwise a
     * written row will lose a value or store it under a key the constructor does not read back.
     */
    public Building(final DataSource ds) {
        super(ds);

        mId = ds.getInt(DbBuilding.COLUMNS.ID);
        mName = ds.getString(DbBuilding.COLUMNS.NAME);
        mUnlockLevel = ds.getInt(DbBuilding.COLUMNS.UNLOCK_LEVEL);
        mMinClanSize = ds.getInt(DbBuilding.COLUMNS.MIN_CLAN_SIZE);
        mMoneyCost = ds.getInt(DbBuilding.COLUMNS.MONEY_COST);
        mRespectCost = ds.getInt(DbBuilding.COLUMNS.RESPECT_COST);
        mGoldCost = ds.getInt(DbBuilding.COLUMNS.GOLD_COST);
        mDisplayOrder = ds.getInt(DbBuilding.COLUMNS.DISPLAY_ORDER);
        mIsInStore = ds.getBoolean(DbBuilding.COLUMNS.IS_IN_STORE);
        mBaseCacheKey = ds.getString(DbBuilding.COLUMNS.BASE_CACHE_KEY);
        mAngles = ds.getString(DbBuilding.COLUMNS.ANGLES);
        mIsPlayerBuilding = ds.getBoolean(DbBuilding.COLUMNS.IS_PLAYER_BUILDING);
        mIsoWidth = ds.getFloat(DbBuilding.COLUMNS.ISO_WIDTH);
        mIsoLength = ds.getFloat(DbBuilding.COLUMNS.ISO_LENGTH);
        mAssetData = ds.getString(DbBuilding.COLUMNS.ASSET_DATA);
        mImageWidth = ds.getInt(DbBuilding.COLUMNS.IMAGE_WIDTH);
        mImageHeight = ds.getInt(DbBuilding.COLUMNS.IMAGE_HEIGHT);
        mDefense = ds.getInt(DbBuilding.COLUMNS.DEFENSE);
        mMaxOwnable = ds.getInt(DbBuilding.COLUMNS.MAX_OWNABLE);
        mItemDefense = ds.getInt(DbBuilding.COLUMNS.ITEM_DEFENSE);
        mMaxUpgradeRank = ds.getInt(DbBuilding.COLUMNS.MAX_UPGRADE_RANK);
        mBaseHoursToUpgrade = ds.getFloat(DbBuilding.COLUMNS.BASE_HOURS_TO_UPGRADE);
        mBaseHoursToOutput = ds.getFloat(DbBuilding.COLUMNS.BASE_HOURS_TO_OUTPUT);
        mBaseOutputQty = ds.getFloat(DbBuilding.COLUMNS.BASE_OUTPUT_QTY);
        mBaseRobXp = ds.getInt(DbBuilding.COLUMNS.BASE_ROB_XP);
        mOutputType = ds.getString(DbBuilding.COLUMNS.OUTPUT_TYPE);
        mHoursToConstruct = ds.getFloat(DbBuilding.COLUMNS.HOURS_TO_CONSTRUCT);
        mIsAvailable = ds.getBoolean(DbBuilding.COLUMNS.IS_AVAILABLE);
    }

    @Override
    public void writeTo(final DataOutputSource dos, final String version) {
        dos.put(DbBuilding.COLUMNS.ID, mId);
        dos.put(DbBuilding.COLUMNS.NAME, mName);
        dos.put(DbBuilding.COLUMNS.UNLOCK_LEVEL, mUnlockLevel);
        dos.put(DbBuilding.COLUMNS.MIN_CLAN_SIZE, mMinClanSize);
        dos.put(DbBuilding.COLUMNS.MONEY_COST, mMoneyCost);
        dos.put(DbBuilding.COLUMNS.RESPECT_COST, mRespectCost);
        dos.put(DbBuilding.COLUMNS.GOLD_COST, mGoldCost);
        dos.put(DbBuilding.COLUMNS.DISPLAY_ORDER, mDisplayOrder);
        dos.put(DbBuilding.COLUMNS.IS_IN_STORE, mIsInStore);
        dos.put(DbBuilding.COLUMNS.BASE_CACHE_KEY, mBaseCacheKey);
        dos.put(DbBuilding.COLUMNS.ANGLES, mAngles);
        dos.put(DbBuilding.COLUMNS.IS_PLAYER_BUILDING, mIsPlayerBuilding);
        dos.put(DbBuilding.COLUMNS.ISO_WIDTH, mIsoWidth);
        dos.put(DbBuilding.COLUMNS.ISO_LENGTH, mIsoLength);
        dos.put(DbBuilding.COLUMNS.ASSET_DATA, mAssetData);
        dos.put(DbBuilding.COLUMNS.IMAGE_WIDTH, mImageWidth);
        dos.put(DbBuilding.COLUMNS.IMAGE_HEIGHT, mImageHeight);
        dos.put(DbBuilding.COLUMNS.DEFENSE, mDefense);
        dos.put(DbBuilding.COLUMNS.MAX_OWNABLE, mMaxOwnable);
        dos.put(DbBuilding.COLUMNS.ITEM_DEFENSE, mItemDefense);
        dos.put(DbBuilding.COLUMNS.MAX_UPGRADE_RANK, mMaxUpgradeRank);
        dos.put(DbBuilding.COLUMNS.BASE_HOURS_TO_UPGRADE, mBaseHoursToUpgrade);
        dos.put(DbBuilding.COLUMNS.BASE_HOURS_TO_OUTPUT, mBaseHoursToOutput);
        dos.put(DbBuilding.COLUMNS.BASE_OUTPUT_QTY, mBaseOutputQty);
        dos.put(DbBuilding.COLUMNS.BASE_ROB_XP, mBaseRobXp);
        dos.put(DbBuilding.COLUMNS.OUTPUT_TYPE, mOutputType);
        dos.put(DbBuilding.COLUMNS.HOURS_TO_CONSTRUCT, mHoursToConstruct);
        dos.put(DbBuilding.COLUMNS.IS_AVAILABLE, mIsAvailable);

        // The version column is skipped only for the JSON node output. JSON output therefore holds
        // the data columns alone, while other outputs also carry the version passed in.
        if (!(dos instanceof JsonNodeDataOutputSource)) {
            dos.put(DbBuilding.COLUMNS.VERSION, version);
        }
    }

    /**
     * getId and getName always return the local columns. Unlike the cost getters, they ignore
     * server data.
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
        // When the parent has server data, the server money cost replaces the column value. For
        // example, a column value of 500 and a server value of 450 give 450 once
        // mHasDataFromServer is true, and 500 otherwise.
        return mHasDataFromServer ? mMoneyCostServer : mMoneyCost;
    }

    @Override
    public int getGoldCost() {
        // Gold cost follows the same rule as money cost: the server value wins whenever
        // mHasDataFromServer is set, even if that server value is zero.
        return mHasDataFromServer ? mGoldCostServer : mGoldCost;
    }

    @Override
    public int getRespectCost() {
        // Respect cost follows the same server-first rule as money and gold cost.
        return mHasDataFromServer ? mRespectCostServer : mRespectCost;
    }

    @Override
    public boolean isInStore() {
        // The server can switch store visibility. A building whose IS_IN_STORE column is true is
        // reported as not in the store when server data is present and the server value is false.
        return mHasDataFromServer ? mIsInStoreServer : mIsInStore;
    }

}
