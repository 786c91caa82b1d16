/*
 * Holds the result object of a job-perform response, bound by Jackson from snake_case keys. Fields
 * typed Object accept any JSON shape, such as a map, list, string, number or null, so callers must
 * check the runtime type before using them. Primitive fields keep 0 or false when their key is
 * absent.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This is the object contained in the result tag of a job perform response.
 */
public final class JobPerformResult {

    @JsonProperty("area_id")
    public int           mAreaId;

    @JsonProperty("area_mastery_result")
    public Object        mAreaMasteryResult;

    @JsonProperty("did_player_level_up")
    public boolean       mDidPlayerLevelup;

    @JsonProperty("is_boss_fight")
    public boolean       mIsBossFight;

    @JsonProperty("job_id")
    public int           mJobId;

    @JsonProperty("job_target_id")
    public int           mJobTargetId;

    @JsonProperty("respect_payout")
    public Object        mRespectPayout;

    @JsonProperty("player_boss")
    public Object        mPlayerBoss;

    /**
     * The JSON key here is stamina_output; renaming the field keeps the binding, but changing the
     * annotation breaks it.
     */
    @JsonProperty("stamina_output")
    public Object        mStaminaPayout;

    @JsonProperty("health_payout")
    public Object        mHealthPayout;

    @JsonProperty("money_payout")
    public int           mMoneyPayout;

    @JsonProperty("diamond_payout")
    public int           mDiamondPayout;

    @JsonProperty("experience_payout")
    public int           mExperiencePayout;

    @JsonProperty("_explicitType")
    public String        mExplicitType;

    @JsonProperty("success")
    public boolean       mSuccess;

    @JsonProperty("success_chance")
    public int           mSuccessChance;

    @JsonProperty("boss_loot_item_id")
    public Object		 mBossLootItemId;
    
    @JsonProperty("area_loot_item_id")
    public Object		 mAreaLootItemId;
    
    /**
     * Unlike the other loot ids this one binds to int, so an absent key reads as 0.
     */
    @JsonProperty("job_loot_item_id")
    public int			 mJobLootItemId;
        
    @JsonProperty("collection_loot_item_id")
    public Object		 CollectionLootItemId;
    
    @JsonProperty("dropped_item_key")
    public Object		 DroppedItemKey;

    /**
     * Deserialized into a RaidBossPlayer; stays null when the response has no such key.
     */
    @JsonProperty("raid_boss_event_player")
    public RaidBossPlayer mRaidBossEventPlayer;    
    
    @JsonProperty("job_result_details")
    public Object		 mJobResultDetails;
}
