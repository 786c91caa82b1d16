package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;

/**
 * 
 * KingOfTheHill WS. A reward without a rank range.
 *
 */
public final class Reward implements LeaderboardRewardInterface{
	
	/** Name of reward. */
	@JsonProperty("rewardName")
	public String rewardName;
	
	/** ID ( identify ) of reward_id. */
	@JsonProperty("rewardId")
	public int rewardId;
	
	/** ID ( identify ) of reward. */
	@JsonProperty("id")
	public int id;
	
	/** Amount of reward. */
	@JsonProperty("amount")
	public int amount;

	/** The type of reward. */
	@JsonProperty("type")
	public String type;
	
	@Override
	public int getRewardTypeId() {
		// Returns rewardId, not id; the two are read from different JSON keys.
		return rewardId;
	}
	
	@Override
	public String getRewardType() {
		return this.type;
	}
	
	/** This reward has no min and max rank. */
	@Override
	public int getMinRank() {
		// 0 for both ranks means the reward has no rank range.
		return 0;
	}

	@Override
	public int getMaxRank() {
		return 0;
	}
	
	@Override
	public long getQuantity() {
		return this.amount;
	}
	
	@Override
	public String getDescription() {
		// Callers must handle a null description.
		return null;
	}
	
}
