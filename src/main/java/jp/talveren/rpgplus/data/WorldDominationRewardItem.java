/*
 * A single reward in a leaderboard tier: an amount of a typed reward for a rank range, exposed
 * through LeaderboardRewardInterface. WorldDominationRewardEntry may overwrite its max rank, and
 * items sort by that value in ascending order.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;

import unnamed.NumberParser;

public final class WorldDominationRewardItem implements Comparable<WorldDominationRewardItem>,
        LeaderboardRewardInterface {

    @JsonProperty("amount")
    public long mAmount;

    @JsonProperty("type")
    public String mType;

    @JsonProperty("startRank")
    public int mMinRank;

    @JsonProperty("endRank")
    public int mMaxRank;

    @JsonProperty("rewardName")
    public String mName;

    @JsonProperty("rewardId")
    public String mRewardId;

    /**
     * Has no JSON key annotation and starts empty, so getDescription returns an empty string
     * unless code sets it.
     */
    public String mDescription = "";

    @Override
    public final int getRewardTypeId() {
        // The string id is passed to NumberParser.parseIntOrDefault with 0 as the default.
        return NumberParser.parseIntOrDefault(mRewardId, 0);
    }

    @Override
    public final String getRewardType() {
        return mType;
    }

    @Override
    public final long getQuantity() {
        return mAmount;
    }

    @Override
    public final int getMinRank() {
        return mMinRank;
    }

    @Override
    public final int getMaxRank() {
        return mMaxRank;
    }

    @Override
    public final int compareTo(WorldDominationRewardItem another) {
        // Sorts ascending by max rank, the same order WorldDominationRewardEntry keeps its list
        // in.
        return mMaxRank - another.mMaxRank;
    }

    @Override
    public final String getDescription() {
        return mDescription;
    }
}
