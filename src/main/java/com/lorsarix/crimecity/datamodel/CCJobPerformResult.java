/*
 * Maps a job-outcome JSON payload onto public fields: success flag and chance, money, experience,
 * diamond and other payouts, loot item ids, level-up and boss-fight flags, and the job, target and
 * area ids. It has no behaviour. Fields typed Object accept whatever JSON shape arrives (number,
 * map, list or null), while the int and boolean fields need values Jackson can convert.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The Result of performing a job.
 * 
 */
public class CCJobPerformResult
{
    // Attributes
    @JsonProperty("_explicitType")
    public String mExplicitType;

    /**
     * Kept as Object, so nested detail structures arrive as generic maps or lists without a class
     * of their own.
     */
    @JsonProperty("job_result_details")
    public Object mJobResultDetails;

    @JsonProperty("collection_loot_item_id")
    public Object CollectionLootItemId;

    @JsonProperty("boss_loot_item_id")
    public Object mBossLootItemId;

    @JsonProperty("job_loot_item_id")
    public int mJobLootItemId;

    @JsonProperty("area_loot_item_id")
    public Object mAreaLootItemId;

    @JsonProperty("area_mastery_result")
    public Object mAreaMasteryResult;

    @JsonProperty("dropped_item_key")
    public Object DroppedItemKey;

    @JsonProperty("respect_payout")
    public Object mRespectPayout;

    @JsonProperty("diamond_payout")
    public int mDiamondPayout;

    @JsonProperty("money_payout")
    public int mMoneyPayout;

    @JsonProperty("experience_payout")
    public int mExperiencePayout;

    @JsonProperty("health_payout")
    public Object mHealthPayout;

    @JsonProperty("stamina_output")
    public Object mStaminaPayout;

    @JsonProperty("did_player_level_up")
    public boolean mDidPlayerLevelup;

    @JsonProperty("job_target_id")
    public int mJobTargetId;

    @JsonProperty("job_id")
    public int mJobId;

    @JsonProperty("is_boss_fight")
    public boolean mIsBossFight;

    @JsonProperty("player_boss")
    public Object mPlayerBoss;

    @JsonProperty("success")
    public boolean mSuccess;

    @JsonProperty("success_chance")
    public int mSuccessChance;

    @JsonProperty("area_id")
    public int mAreaId;
}
