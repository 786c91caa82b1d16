/*
 * Holds the payouts, refill-item counts, goal-progress values and dropped items of one reward.
 * Jackson binds each field to the snake_case JSON key named in its annotation. Through the
 * Rewardable interface it hands out its list of RewardEntry objects.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.talveren.rpgplus.game.activities.Rewardable;

public final class GoalActivityReward implements Serializable, Rewardable 
{
	@JsonProperty("required_hc")
	public int requiredHc;
	@JsonProperty("money_payout")
	public long moneyPayout;
    @JsonProperty("exp_payout")
    public long expPayout;
    @JsonProperty("steel_payout")
    public long steelPayout;
    @JsonProperty("respect_payout")
    public long respectPayout;
    @JsonProperty("mafia_payout")
    public long mafiaPayout;
    @JsonProperty("energy_payout")
    public long energyPayout;
    @JsonProperty("xp_payout")
    public long xpPayout;


	@JsonProperty("buy_energy_refill_item_count")
	public int buyEnergyRefillItemCount;
	@JsonProperty("current_energy_refill_item_count")
	public int currentEnergyRefillItemCount;
    @JsonProperty("used_energy_refill_item_count")
    public int usedEnergyRefillItemCount;

    @JsonProperty("need_refill_count")
    public int needRefillCount;

	@JsonProperty("start_goal_id")
	public int startGoalId;
    @JsonProperty("start_goal_requirement_id")
    public int startGoalRequirementId;
    /**
     * Bound to the JSON key cleared_goal_idl exactly as written, so the key and the field name
     * differ. The list stays null when the key is absent.
     */
    @JsonProperty("cleared_goal_idl")
    public ArrayList<Integer> clearedGoalIds;
    @JsonProperty("total_dependent_goal_count")
    public int totalDependentGoalCount;
    @JsonProperty("cleared_goal_progress")
    public int clearedGoalProgress;

	/**
	 * Starts as an empty map, so a reward whose JSON lacks dropped_items still gives callers a map
	 * to read.
	 */
	@JsonProperty("dropped_items")
	public HashMap<String, Integer> droppedItems = new HashMap<String, Integer>();
	/**
	 * Carries no JsonProperty, so Jackson's default for a public field maps it by its own name,
	 * rewards.
	 */
	public ArrayList<RewardEntry> rewards = new ArrayList<RewardEntry>();

	/**
	 * Returns the list itself, so changes made through it alter this reward.
	 */
	@Override
	public final List<RewardEntry> getRewards()
	{
		return this.rewards;
	}
}
