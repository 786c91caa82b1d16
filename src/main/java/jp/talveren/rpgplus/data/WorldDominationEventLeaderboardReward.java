/*
 * Server payload for a finished event's leaderboard outcome. It holds the event id, the winning
 * guild, a rank on the named leaderboard type, that leaderboard's reward list, and whether rewards
 * were granted, each read by Jackson from its key.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;

public final class WorldDominationEventLeaderboardReward {

    @JsonProperty("event_id")
    public int mEventId;

    @JsonProperty("event_winner")
    public WorldDominationGuild mWinner;

    @JsonProperty("is_leaderboard_rewarded")
    public boolean mIsLeaderboardRewarded;

    @JsonProperty("leaderboard_type")
    public String mLeaderboardType;

    @JsonProperty("leaderboard_rewards")
    public ArrayList<LeaderboardRewardInterface> mLeaderboardRewards;

    @JsonProperty("leaderboard_rank")
    public int mLeaderboardRank;
}
