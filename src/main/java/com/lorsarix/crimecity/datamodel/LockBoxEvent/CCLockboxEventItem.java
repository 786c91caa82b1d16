/*
 * A JSON-mapped reward row for a lockbox event: which item and how many, the player level range it
 * applies to, the token count needed, and an availability value held as an int rather than a
 * boolean.
 */
package com.lorsarix.crimecity.datamodel.LockBoxEvent;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCLockboxEventItem {

    @JsonProperty("event_id")
    public int mEventID;

    @JsonProperty("reward_id")
    public int mRewardItemID;

    @JsonProperty("reward_quantity")
    public int mRewardQuantity;

    @JsonProperty("min_level_required")
    public int mMinLevelRequired;

    @JsonProperty("max_level_required")
    public int mMaxLevelRequired;

    @JsonProperty("tokens_required")
    public int mCurrencyRequirement;

    @JsonProperty("reward_description")
    public String mRewardDescription;

    @JsonProperty("is_available")
    public int mIsAvailable;

}
