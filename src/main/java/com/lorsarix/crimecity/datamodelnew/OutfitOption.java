/*
 * Describes one purchasable outfit piece read from a DataSource: its type, gender, unlock level,
 * costs and asset data, written back column by column through writeTo. A caller can set
 * mIsUnlocked, after which getMoneyCost and getGoldCost return 0. writeTo still stores the raw
 * costs and never stores the unlocked flag. getBaseCacheKey derives a key from type and name once
 * and reuses it.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbOutfitOption;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class OutfitOption extends Data {
    public static final String TYPE_BODY = "body";
    public static final String TYPE_BOTTOM = "bottom";
    public static final String TYPE_TOP = "top";
    public static final String TYPE_HAIR = "hair";

    public static final String GENDER_MALE = "male";
    public static final String GENDER_FEMALE = "female";

    public final int mId;
    public final String mName;
    public final int mUnlockLevel;
    public final int mMoneyCost;
    public final int mGoldCost;
    public final int mDisplayOrder;
    public final boolean mIsInStore;
    /**
     * Unlike mIsInStore, availability is kept as an int and written back as an int.
     */
    public final int mIsAvailable;
    public final String mAssetData;
    public final String mType;
    public final String mDisplayName;
    public final String mGender;

    public boolean mIsUnlocked = false; // cached unlocked state; when set, costs read as 0

    private String mBaseCacheKey;

    public OutfitOption(final DataSource data) {
        super(data);
        mId = data.getInt(DbOutfitOption.COLUMNS.ID);
        mName = data.getString(DbOutfitOption.COLUMNS.NAME);
        mUnlockLevel = data.getInt(DbOutfitOption.COLUMNS.UNLOCK_LEVEL);
        mMoneyCost = data.getInt(DbOutfitOption.COLUMNS.MONEY_COST);
        mGoldCost = data.getInt(DbOutfitOption.COLUMNS.GOLD_COST);
        mDisplayOrder = data.getInt(DbOutfitOption.COLUMNS.DISPLAY_ORDER);
        mIsInStore = data.getBoolean(DbOutfitOption.COLUMNS.IS_IN_STORE);
        mIsAvailable = data.getInt(DbOutfitOption.COLUMNS.IS_AVAILABLE);
        mAssetData = data.getString(DbOutfitOption.COLUMNS.ASSET_DATA);
        mType = data.getString(DbOutfitOption.COLUMNS.TYPE);
        mDisplayName = data.getString(DbOutfitOption.COLUMNS.DISPLAY_NAME);
        mGender = data.getString(DbOutfitOption.COLUMNS.GENDER);

    }

    @Override
    public void writeTo(final DataOutputSource data, final String version) {
        data.put(DbOutfitOption.COLUMNS.ID, mId);
        data.put(DbOutfitOption.COLUMNS.NAME, mName);
        data.put(DbOutfitOption.COLUMNS.UNLOCK_LEVEL, mUnlockLevel);
        data.put(DbOutfitOption.COLUMNS.MONEY_COST, mMoneyCost);
        data.put(DbOutfitOption.COLUMNS.GOLD_COST, mGoldCost);
        data.put(DbOutfitOption.COLUMNS.DISPLAY_ORDER, mDisplayOrder);
        data.put(DbOutfitOption.COLUMNS.IS_IN_STORE, mIsInStore);
        data.put(DbOutfitOption.COLUMNS.IS_AVAILABLE, mIsAvailable);
        data.put(DbOutfitOption.COLUMNS.ASSET_DATA, mAssetData);
        data.put(DbOutfitOption.COLUMNS.TYPE, mType);
        data.put(DbOutfitOption.COLUMNS.DISPLAY_NAME, mDisplayName);
        data.put(DbOutfitOption.COLUMNS.GENDER, mGender);

        // add version if is not json node
        if (!(data instanceof JsonNodeDataOutputSource)) {
            data.put(DbOutfitOption.COLUMNS.VERSION, version);
        }
    }

    /**
     * Reads mIsUnlocked on every call, so setting the flag later changes the result: a gold cost
     * of 50 reads as 50 before and 0 after.
     */
    public int getGoldCost() {

        return mIsUnlocked ? 0 : mGoldCost;
    }

    public int getMoneyCost() {
        return mIsUnlocked ? 0 : mMoneyCost;
    }

    /**
     * Builds the key on the first call and caches it, capitalizing only the type's first letter:
     * type "hair" and name "short" give "Hair_short". Type and name are final, so the cached key
     * cannot drift from them. The type must be at least one character long.
     */
    public String getBaseCacheKey() {
        if (mBaseCacheKey == null) {
            // The builder is shared by every instance, so it is cleared before each use to drop
            // the previous key's text.
            sSb.setLength(0);
            mBaseCacheKey = sSb.append(mType.substring(0, 1).toUpperCase()).append(mType.substring(1))
                    .append("_").append(mName).toString();
        }

        return mBaseCacheKey;
    }

    private static StringBuilder sSb = new StringBuilder();
}
