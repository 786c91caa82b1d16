/*
 * Holds the result of a multi-job run as bound by Jackson from snake_case keys: payouts, goal
 * progress, energy refill counts and dropped items. After binding, fetchRewardsData must be called
 * with a database adapter to turn droppedItems into rewardList entries; until then getRewards
 * returns an empty list. The other reward-interface methods return fixed empty or zero values.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;

import unnamed.RewardItem;
import unnamed.RewardEntry;

public class MultipleJobResult implements Rewardable, jp.talveren.rpgplus.game.activities.Rewardable, Serializable {

    @JsonProperty("steel_payout")
    public long                steelPayout;
    @JsonProperty("energy_payout")
    public long                energyPayout;
    @JsonProperty("money_payout")
    public long                moneyPayout;
    @JsonProperty("exp_payout")
    public long                expPayout;
    @JsonProperty("mafia_payout")
    public long                mafiaPayout;
    @JsonProperty("respect_payout")
    public long                respectPayout;

    @JsonProperty("cleared_goal_idl")
    public ArrayList<Integer>  clearedGoalIds;

    // a dictionary from a string item id to an integer item quantity that the player receives after completing a multi-job job
    @JsonProperty("dropped_items")
    public HashMap<String, Integer> droppedItems         = new HashMap<String, Integer>();

    @JsonProperty("start_goal_id")
    public int                 startGoalId;
    @JsonProperty("start_goal_requirement_id")
    public int                 startGoalRequirementId;
    @JsonProperty("need_refill_count")
    public int                 needRefillCount;
    @JsonProperty("energy_refill_item_count_after")
    public int                 energyRefillItemCountAfter;
    @JsonProperty("used_energy_refill_item_count")
    public int                 usedEnergyRefillItemCount;
    @JsonProperty("buy_energy_refill_item_count")
    public int                 buyEnergyRefillItemCount;
    @JsonProperty("required_energy")
    public int                 requiredEnergy;
    
    @JsonProperty("current_energy_refill_item_count")
    public int                 currentEnergyRefillItemCount;
    @JsonProperty("cleared_goal_progress")
    public int                 clearedGoalProgress;
    @JsonProperty("required_hc")
    public int                 requiredHc;
    @JsonProperty("cleared_goal_requirement_idl")
    public ArrayList<Integer>  clearedGoalRequirementIds;
    @JsonProperty("total_dependent_goal_count")
    public int                 totalDependentGoalCount;
    @JsonProperty("xp_payout")
    public long                xpPayout;

    public ArrayList<RewardEntry> rewardList = new ArrayList<RewardEntry>();

    /**
     * Resolves each dropped item id through the application's custom database table and appends
     * one RewardEntry with its quantity. Each key must parse as a decimal integer, or
     * Integer.parseInt throws NumberFormatException. rewardList is not cleared first, so each call
     * appends another entry per dropped item. Order follows HashMap iteration, not the JSON order.
     */
    public void fetchRewardsData(DatabaseAdapter adapter) {
        for (Map.Entry<String, Integer> item : droppedItems.entrySet()) {
            String itemId = item.getKey();
            int quantity = item.getValue();
            RewardItem mItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(adapter,
                    Integer.parseInt(itemId));
            rewardList.add(new RewardEntry(mItem, quantity));
        }
    }

    /**
     * Returns the live list, so entries added later by fetchRewardsData show up in it.
     */
    @Override
    public List<RewardEntry> getRewards() {
        return rewardList;
    }

    /**
     * Fixed empty description; this result carries its rewards only through getRewards.
     */
    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public long getQuantity() {
        return 0;
    }

    @Override
    public String getRewardType() {
        return "";
    }
    
    @Override
    public int getRewardTypeId() {
        return 0;
    }
}
