package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.model.json.JsonParserSupport;

/**
 * 
 * Reward given for a range of leaderboard ranks.
 *
 */
public final class LeaderboardReward implements LeaderboardRewardInterface{
	/**  Description of reward. */
	@JsonProperty("reward_description")
	public String description;

	/** ID ( identify ) of reward. */
	@JsonProperty("reward_type_id")
	public Integer rewardTypeId;
	
	/**  Leaderboard ID. */
	@JsonProperty("leaderboard_id")
	public Integer leaderboardId;
	
	/**  The MAX rank. */
	@JsonProperty("max_rank")
	public Integer maximumRank;
	
	/** The MIN rank. */
	@JsonProperty("min_rank")
	public Integer minimumRank;
	
	/** The amount of reward. */
	@JsonProperty("reward_quantity")
	public Integer quantity;
	
	/** The type of reward. */
	@JsonProperty("reward_type")
	public String rewardType;
	
	/**
	 * Creates an empty reward with empty description and type.
	 */
	public LeaderboardReward() {
		super();
		// Description and type start as empty strings, so callers of the getters see "" instead of
		// null until the fields are set.
		description = "";
		rewardType = "";
	}
	
	 /**
	  * Reads the reward fields from a JSON node.
	  * @param result JSON node holding the reward fields
	  */
	public LeaderboardReward(JsonNode result) {
		super();
		// A null or JSON-null node leaves every field at its default: description and type stay
		// null and the Integer fields stay null.
		if (result == null || result.isNull()) {
			return;
		}
		//initial data for model 
		description = JsonParserSupport.getString("reward_description", result);
		rewardTypeId = JsonParserSupport.getInt("reward_type_id", result);
		leaderboardId = JsonParserSupport.getInt("leaderboard_id", result);
		maximumRank = JsonParserSupport.getInt("max_rank", result);
		minimumRank = JsonParserSupport.getInt("min_rank", result);
		rewardType = JsonParserSupport.getString("reward_type", result);
		quantity = JsonParserSupport.getInt("reward_quantity", result);
	}

	@Override
	public final int getRewardTypeId() {
		// A missing type ID is reported as 0 instead of failing on unboxing.
		return (this.rewardTypeId != null) ? this.rewardTypeId : 0;
	}

	@Override
	public final String getRewardType() {
		return this.rewardType;
	}

	@Override
	public final int getMinRank() {
		// Unboxing throws NullPointerException if min_rank was absent.
		return this.minimumRank;
	}

	@Override
	public final int getMaxRank() {
		return this.maximumRank;
	}

	@Override
	public final long getQuantity() {
		// Unboxing throws NullPointerException if reward_quantity was absent, so only call this on
		// fully read rewards.
		return this.quantity;
	}

	@Override
	public final String getDescription() {
		return this.description;
	}

}
