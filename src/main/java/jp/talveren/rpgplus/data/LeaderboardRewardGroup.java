/*
 * Holds one leaderboard rank's rewards for an event. Jackson builds it through the no-argument
 * constructor and the annotations; the other constructor builds it by hand from a JsonNode tree,
 * reading the same keys through RPGPlusJsonParser and making each LeaderboardReward from its own
 * node.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.data.util.RPGPlusJsonParser;
import jp.talveren.rpgplus.kingofthehill.data.LeaderboardReward;

/**
 * A data model for a group of leaderboard rewards that is received from the server.
 * 
 */
public final class LeaderboardRewardGroup {

    @JsonProperty("event_id")
    public int                         mEventId;

    @JsonProperty("leaderboard_rank")
    public int                         mRank;

    @JsonProperty("leaderboard_rewards")
    public List<LeaderboardReward> mRewards;

    public LeaderboardRewardGroup() {}

    public LeaderboardRewardGroup(JsonNode rewardGroupNode) {
    	// A missing or JSON-null node leaves every field at its default: both ids 0 and mRewards
    	// null.
    	if (rewardGroupNode == null || rewardGroupNode.isNull()) {
    		return;
    	}
    	
        mEventId = RPGPlusJsonParser.getInt("event_id", rewardGroupNode);
        mRank = RPGPlusJsonParser.getInt("leaderboard_rank", rewardGroupNode);
        
        // Rewards are optional
        if (rewardGroupNode.has("leaderboard_rewards")) {
	        JsonNode rewardsNode = rewardGroupNode.get("leaderboard_rewards");
	        mRewards = new ArrayList<LeaderboardReward>(rewardsNode.size());
	        for (JsonNode rewardNode : rewardsNode) {
	            LeaderboardReward reward = new LeaderboardReward(rewardNode);
	            mRewards.add(reward);
	        }
        }
    }
}
