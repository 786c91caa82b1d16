/*
 * A JSON-mapped reward tier for the rank range from mMinRank to mMaxRank on a leaderboard named by
 * type and type id. It carries the reward's type, id, quantity, description and an availability
 * flag. The _explicitType key is read into mExplicitType like any other string.
 */
package com.lorsarix.crimecity.datamodel.LockBoxEvent;

import org.codehaus.jackson.annotate.JsonProperty;

public class LeaderboardReward {

    @JsonProperty("id")
    public int id;

    @JsonProperty("leaderboard_type")
    public String mLeaderboardType;

    @JsonProperty("leaderboard_type_id")
    public int mLeaderboardTypeId;

    @JsonProperty("min_rank")
    public int mMinRank;

    @JsonProperty("max_rank")
    public int mMaxRank;

    @JsonProperty("reward_description")
    public String mRewardDescription;

    @JsonProperty("reward_type_id")
    public int mRewardTypeId;

    @JsonProperty("reward_type")
    public String mRewardType;

    @JsonProperty("reward_quantity")
    public int mRewardQuantity;

    @JsonProperty("is_available")
    public boolean mIsAvailable;

    @JsonProperty("_explicitType")
    public String mExplicitType;

}
