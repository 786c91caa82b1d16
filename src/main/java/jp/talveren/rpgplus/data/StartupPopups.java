/*
 * Holds the data for the popups shown at startup, bound by Jackson from JSON keys named in the
 * annotations. It includes scratcher, war and raid boss results, lists of names and ids, and one
 * daily group rank event detail. The nested DailyGroupRankEventDetail gives that event's fields
 * the same kind of key-to-field binding.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import jp.talveren.rpgplus.common.model.json.PlayerScratcher;
import jp.talveren.rpgplus.kingofthehill.data.WarResult;

public final class StartupPopups {

    @JsonProperty("free_scratcher")
    public PlayerScratcher mFreeScratcher;

    @JsonProperty("player_scratcher")
    public PlayerScratcher mPlayerScratcher;

    public WorldDominationCampaignResult mCampaignResults;

    @JsonProperty("popup_names")
    public ArrayList<String> mPopupNames;
    
    /**
     * The "daily_group_rank_event_detail" key fills this field; isHardcoreBoss inside it says
     * whether the event is a hard core boss.
     */
    @JsonProperty("daily_group_rank_event_detail")
    public DailyGroupRankEventDetail hardcoreBoss;
    
    @JsonProperty("world_domination")
    public ArrayList<String> mWdNames;

    @JsonProperty("kinghill_war_result")
    public ArrayList<WarResult> mKothResults;

    @JsonProperty("world_domination_gvg_war_result")
    public ArrayList<WorldDominationGVGWarResult> mWarResults;

    @JsonProperty("limited_time_goal_chain_ids")
    public ArrayList<Integer> mLimitedTimeGoalChainIDs;

    @JsonProperty("mystery_group_items")
    public ArrayList<Integer> mCratePopupIds;

    /**
     * Primitive ints, so an absent key leaves them at 0 rather than null.
     */
    @JsonProperty("limited_edition_items")
    public int mLimitedEditionItems;

    @JsonProperty("limited_edition_items_set_id")
    public int mLimitedEditionItemsSetId;

    @JsonProperty("raidboss_event_over")
    public RaidBossLeaderboardResult mRaidBossEventResults;

    /**
     * Static, so Jackson can create it without an enclosing StartupPopups instance.
     */
    public static class DailyGroupRankEventDetail {
        
        @JsonProperty("event_id")
        public int eventId;
        
        @JsonProperty("cache_key")
        public String cacheKey;
        
        @JsonProperty("is_hard_core_boss")
        public boolean isHardcoreBoss;
        
        @JsonProperty("event_end_time")
        public long eventEndTime;
        
        @JsonProperty("event_type")
        public String eventType;
        
        @JsonProperty("boss_name")
        public String bossName;
        
        /**
         * Rank and rank points are taken as strings, not numbers.
         */
        @JsonProperty("rank")
        public String rank;
        
        @JsonProperty("rank_points")
        public String rankPoints;
        
        @JsonProperty("reward_type")
        public String rewardType;
        
        @JsonProperty("reward_item_id")
        public int rewardItemId;
        
        @JsonProperty("reward_quantity")
        public long rewardQuantity;
    }
}
