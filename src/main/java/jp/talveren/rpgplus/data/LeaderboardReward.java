/*
 * A reward tier for a range of leaderboard ranks, filled by Jackson from server JSON keys and
 * exposed through LeaderboardRewardInterface. Sorting orders the tiers by their max rank.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;

public class LeaderboardReward implements Comparable<LeaderboardReward>, LeaderboardRewardInterface {
    @JsonProperty("_explicitType")
    public String  mExplicitType;

    @JsonProperty("id")
    public int     id;

    @JsonProperty("leaderboard_type")
    public String  mLeaderboardType;

    @JsonProperty("leaderboard_type_id")
    public int     mLeaderboardTypeId;

    @JsonProperty("max_rank")
    public int     mMaxRank;

    @JsonProperty("min_rank")
    public int     mMinRank;

    @JsonProperty("reward_description")
    public String  mRewardDescription;

    @JsonProperty("reward_quantity")
    public int     mRewardQuantity;

    @JsonProperty("reward_type")
    public String  mRewardType;

    @JsonProperty("reward_type_id")
    public int     mRewardTypeId;

    @JsonProperty("is_available")
    public boolean mIsAvailable;

    @Override
    public int compareTo(LeaderboardReward another) {
        // Ascending by max rank, so a tier with max 10 sorts before one with max 50; two tiers
        // with the same max compare as 0 whatever their min ranks are.
        return mMaxRank - another.mMaxRank;
    }

    @Override
    public int getRewardTypeId() {
        return mRewardTypeId;
    }

    @Override
    public String getRewardType() {
        return mRewardType;
    }

    @Override
    public long getQuantity() {
        // The int quantity is widened to long to fit the interface.
        return mRewardQuantity;
    }

    @Override
    public int getMinRank() {
        return mMinRank;
    }

    @Override
    public int getMaxRank() {
        return mMaxRank;
    }

    @Override
    public String getDescription() {
        return mRewardDescription;
    }
}
