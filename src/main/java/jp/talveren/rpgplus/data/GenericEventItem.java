/*
 * Holds one reward tier of a lockbox event, bound by Jackson from JSON, and exposes the reward id,
 * quantity, description, token cost and minimum level through LockboxEventItemInterface.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import jp.talveren.rpgplus.common.lockbox.LockboxEventItemInterface;

public final class GenericEventItem implements LockboxEventItemInterface {
    @JsonProperty("event_id")
    public int    mEventID;
    @JsonProperty("reward_id")
    public int    mRewardItemID;
    @JsonProperty("reward_quantity")
    public int    mRewardQuantity;
    @JsonProperty("min_level_required")
    public int    mMinLevelRequired;
    @JsonProperty("max_level_required")
    public int    mMaxLevelRequired;
    @JsonProperty("is_available")
    public int    mIsAvailable;
    @JsonProperty("is_displayed")
    public int    mIsDisplayed;
    @JsonProperty("silhouette_base_cache_key")
    public String mSilhouetteBaseCacheKey;
    @JsonProperty("reward_description")
    public String mRewardDescription;
    /**
     * Stored as a long, but getCurrencyRequirement hands it out as an int.
     */
    @JsonProperty("tokens_required")
    public long   mCurrencyRequirement;
    @JsonProperty("tier_name")
    public String mTierName;
    @JsonProperty("tier_name_plural")
    public String mTierNamePlural;

    @Override
    public final int getRewardItemId() {
        return mRewardItemID;
    }

    @Override
    public final int getRewardQuantity() {
        return mRewardQuantity;
    }

    @Override
    public final String getRewardDescription() {
        return mRewardDescription;
    }

    @Override
    public final int getCurrencyRequirement() {
        // The narrowing cast keeps the low 32 bits, so a token requirement above Integer.MAX_VALUE
        // would wrap.
        return (int) mCurrencyRequirement;
    }

    @Override
    public final int getMinLevelRequirement() {
        return mMinLevelRequired;
    }
}
