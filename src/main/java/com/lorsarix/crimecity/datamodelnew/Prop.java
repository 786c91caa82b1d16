/*
 * Holds one store prop row read from a DataSource: name, unlock level, minimum clan size, three
 * costs, store flag, cache key, category, and image and isometric sizes. Its cost and
 * store-visibility getters switch to server values inherited through StoreData whenever
 * mHasDataFromServer is set. writeTo always stores the row's own values. Unlike OutfitOption, the
 * base cache key is read from a column rather than derived.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbProp;
import com.lorsarix.framework.services.data.StoreData;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class Prop extends StoreData {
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
    public final String mCategory;
    public final float mIsoWidth;
    public final float mIsoLength;
    public final String mAssetData;
    public final int mImageWidth;
    public final int mImageHeight;

    public Prop(final DataSource data) {
        super(data);
        mId = data.getInt(DbProp.COLUMNS.ID);
        mName = data.getString(DbProp.COLUMNS.NAME);
        mUnlockLevel = data.getInt(DbProp.COLUMNS.UNLOCK_LEVEL);
        mMinClanSize = data.getInt(DbProp.COLUMNS.MIN_CLAN_SIZE);
        mMoneyCost = data.getInt(DbProp.COLUMNS.MONEY_COST);
        mRespectCost = data.getInt(DbProp.COLUMNS.RESPECT_COST);
        mGoldCost = data.getInt(DbProp.COLUMNS.GOLD_COST);
        mDisplayOrder = data.getInt(DbProp.COLUMNS.DISPLAY_ORDER);
        mIsInStore = data.getBoolean(DbProp.COLUMNS.IS_IN_STORE);
        mBaseCacheKey = data.getString(DbProp.COLUMNS.BASE_CACHE_KEY);
        mAngles = data.getString(DbProp.COLUMNS.ANGLES);
        mCategory = data.getString(DbProp.COLUMNS.CATEGORY);
        // The isometric width and length are read as floats, while the image width and height are
        // ints.
        mIsoWidth = data.getFloat(DbProp.COLUMNS.ISO_WIDTH);
        mIsoLength = data.getFloat(DbProp.COLUMNS.ISO_LENGTH);
        mAssetData = data.getString(DbProp.COLUMNS.ASSET_DATA);
        mImageWidth = data.getInt(DbProp.COLUMNS.IMAGE_WIDTH);
        mImageHeight = data.getInt(DbProp.COLUMNS.IMAGE_HEIGHT);
    }

    /**
     * Writes the local costs and store flag even after server values have arrived, so the server
     * overrides never reach this output.
     */
    @Override
    public void writeTo(final DataOutputSource data, final String version) {
        data.put(DbProp.COLUMNS.ID, mId);
        data.put(DbProp.COLUMNS.NAME, mName);
        data.put(DbProp.COLUMNS.UNLOCK_LEVEL, mUnlockLevel);
        data.put(DbProp.COLUMNS.MIN_CLAN_SIZE, mMinClanSize);
        data.put(DbProp.COLUMNS.MONEY_COST, mMoneyCost);
        data.put(DbProp.COLUMNS.RESPECT_COST, mRespectCost);
        data.put(DbProp.COLUMNS.GOLD_COST, mGoldCost);
        data.put(DbProp.COLUMNS.DISPLAY_ORDER, mDisplayOrder);
        data.put(DbProp.COLUMNS.IS_IN_STORE, mIsInStore);
        data.put(DbProp.COLUMNS.BASE_CACHE_KEY, mBaseCacheKey);
        data.put(DbProp.COLUMNS.ANGLES, mAngles);
        data.put(DbProp.COLUMNS.CATEGORY, mCategory);
        data.put(DbProp.COLUMNS.ISO_WIDTH, mIsoWidth);
        data.put(DbProp.COLUMNS.ISO_LENGTH, mIsoLength);
        data.put(DbProp.COLUMNS.ASSET_DATA, mAssetData);
        data.put(DbProp.COLUMNS.IMAGE_WIDTH, mImageWidth);
        data.put(DbProp.COLUMNS.IMAGE_HEIGHT, mImageHeight);

        // add version if is not json node
        if (!(data instanceof JsonNodeDataOutputSource)) {
            data.put(DbProp.COLUMNS.VERSION, version);
        }
    }

    /**
     * Id and name have no server override and always come from the row.
     */
    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * When mHasDataFromServer is true the server value wins even if it is 0: with mMoneyCost 100
     * and mMoneyCostServer 0, this returns 0.
     */
    @Override
    public int getMoneyCost() {
        return mHasDataFromServer ? mMoneyCostServer : mMoneyCost;
    }

    @Override
    public int getGoldCost() {
        return mHasDataFromServer ? mGoldCostServer : mGoldCost;
    }

    @Override
    public int getRespectCost() {
        return mHasDataFromServer ? mRespectCostServer : mRespectCost;
    }

    /**
     * Follows the same switch as the cost getters, so server data can hide or show a prop without
     * changing mIsInStore.
     */
    @Override
    public boolean isInStore() {
        return mHasDataFromServer ? mIsInStoreServer : mIsInStore;
    }
}
