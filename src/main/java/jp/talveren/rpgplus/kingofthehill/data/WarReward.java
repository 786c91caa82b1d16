package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;

/**
 * 
 * KingOfTheHill WS. An item reward of a war result
 *
 */
public final class WarReward implements LeaderboardRewardInterface{
	
	/** ID ( identify ) of reward item. */
	@JsonProperty("rank_reward_item_id")
	public Integer rewardTypeId;
	
	/** Number of quantity. */
	@JsonProperty("rank_reward_quantity")
	public Integer quantity;
	
	/** ID ( identify ) of player who have reward. */
	@JsonProperty("player_id")
	public String playerId;
	
	@Override
	public int getRewardTypeId() {
		// Unboxing throws NullPointerException if rank_reward_item_id was absent.
		return this.rewardTypeId;
	}
	@Override
	public String getRewardType() {
		// Every war reward is reported as an item.
		return "item";
	}
	
	@Override
	public int getMinRank() {
		return 0;
	}
	@Override
	public int getMaxRank() {
		return 0;
	}
	
	@Override
	public long getQuantity() {
		// Unboxing throws NullPointerException if rank_reward_quantity was absent.
		return this.quantity;
	}
	
	@Override
	public String getDescription() {
		return null;
	}
}
