/*
 * Holds game-wide settings sent by the server: sale details, store lookahead, multipliers, build,
 * expansion and mafia limits, regeneration timers, visit and tutorial rewards, skill increases,
 * URLs and sync timings. Each field is bound by @JsonProperty to a snake_case key. Jackson sets
 * only the keys present, so a missing key leaves 0, false or null, except mShowBattleDoors, which
 * starts at 1.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Game properties shared with the server. For use with JSON directly
 */
public class CCSharedGameProperty {
	
	/**
	 * The sale title, message and suffix are strings and read null when absent, while the discount
	 * and product id are ints and read 0, so callers must check both kinds before showing a sale.
	 */
	@JsonProperty("user_sale_title")
	public String mUserSaleTitle;
	
	@JsonProperty("user_sale_message")
	public String mUserSaleMessage;
	
	@JsonProperty("user_sale_discount")
	public int mUserSaleDiscount;
	
	@JsonProperty("user_sale_product_id")
	public int mUserSaleProductId;
	
	@JsonProperty("user_sale_suffix")
	public String mUserSaleSuffix;
	
	@JsonProperty("store_building_lookahead")
	public int mStoreBuildingLookahead;
	
	@JsonProperty("store_item_lookahead")
	public int mStoreItemLookahead;
	
	/**
	 * Stored as a float, so a multiplier such as 1.5 keeps its fraction, unlike the int percent
	 * fields that follow.
	 */
	@JsonProperty("money_multiplier")
	public float mMoneyMultiplier;
	
	@JsonProperty("exp_multiplier")
	public float mExpMultiplier;
	
	@JsonProperty("area_mastery_job_exp_percent_add")
	public int mAreaMasteryJobExpPercentAdd;
	
	@JsonProperty("area_mastery_job_money_percent_add")
	public int mAreaMasteryJobMoneyPercentAdd;
	
	@JsonProperty("building_upgrade_cost_percent_add")
	public int mBuildingUpgradeCostPercentAdd;
	
	@JsonProperty("building_upgrade_rob_energy_percent_add")
	public int mBuildingUpgradeRobEnergyPercentAdd;
	
	@JsonProperty("max_buildings_constructable")
	public int mMaxBuildingsConstructable;
	
	@JsonProperty("max_network_download_per_time_period")
	public int mMaxNetworkDownloadPerTimePeriod;
	
	@JsonProperty("network_download_sleep_period")
	public int mNetworkDownloadSleepPeriod;
	
	@JsonProperty("max_expansion_level")
	public int mMaxExpansionLevel;
	
	/**
	 * A float per-hour cost, whereas the instant build cost below is an int per minute, so only
	 * this rate can hold a fraction.
	 */
	@JsonProperty("expansion_gold_cost_per_hour")
	public float mExpansionGoldCostPerHour;
	
	@JsonProperty("vip_cost")
	public int mVipCost;
	
	@JsonProperty("vip_duration")
	public int mVipDuration;
	
	@JsonProperty("mafia_min_cap")
	public int mMafiaMinCap;
	
	@JsonProperty("mafia_neighbor_level_cap_scale")
	public int mMafiaNeighborLevelCapScale;
	
	@JsonProperty("mafia_max_size")
	public int mMafiaMaxSize;
	
	@JsonProperty("instant_build_cost_per_minute")
	public int mInstantBuildCostPerMinute;
	
	/**
	 * Whole minutes as an int; it reads 0 if the server leaves the key out.
	 */
	@JsonProperty("free_instant_build_threshold_mins")
	public int mFreeInstantBuildThresholdMins;
	
	@JsonProperty("speed_build_time_scale_per_friend")
	public int mSpeedBuildTimeScalePerFriend;
	
	@JsonProperty("speed_build_time_scale_max")
	public int mSpeedBuildTimeScaleMax;
	
	@JsonProperty("building_base_hours_to_build")
	public int mBuildingBaseHoursToBuild;
	
	@JsonProperty("visit_friend_xp_reward")
	public int mVisitFriendXpReward;
	
	@JsonProperty("visit_friend_steel_reward")
	public int mVisitFriendSteelReward;
	
	@JsonProperty("visit_friend_money_reward")
	public int mVisitFriendMoneyReward;
	
	/**
	 * The regeneration time here is in whole seconds and is paired by name with the amount field
	 * below; both read 0 when absent.
	 */
	@JsonProperty("energy_regeneration_time_secs")
	public int mEnergyRegenerationTimeSecs;
	
	@JsonProperty("energy_regeneration_amount")
	public int mEnergyRegenerationAmount;
	
	@JsonProperty("stamina_regeneration_time_secs")
	public int mStaminaRegenerationTimeSecs;
	
	@JsonProperty("stamina_regeneration_amount")
	public int mStaminaRegenerationAmount;
	
	@JsonProperty("num_mafia_to_load")
	public int mNumMafiaToLoad;
	
	@JsonProperty("bank_deposit_fee")
	public int mBankDepositFee;
	
	/**
	 * Booleans read false unless the server sends true for the key.
	 */
	@JsonProperty("show_commerce_price")
	public boolean mShowCommercePrice;
	
	@JsonProperty("show_locked_item_stats")
	public boolean mShowLockedItemStats;
	
	@JsonProperty("jobs_item_consume_mult")
	public int mJobsItemConsumeMult;
	
	@JsonProperty("num_points_given_at_level_up")
	public int mNumPointsGivenAtLevelUp;
	
	@JsonProperty("max_area_mastery_level")
	public int mMaxAreaMasteryLevel;
	
	/**
	 * The type strings are null when their keys are missing, so any code comparing them must
	 * handle null.
	 */
	@JsonProperty("type_energy")
	public String mTypeEnergy;
	
	@JsonProperty("type_money")
	public String mTypeMoney;
	
	@JsonProperty("type_respect")
	public String mTypeRespect;
	
	@JsonProperty("type_item")
	public String mTypeItem;
	
	/** The increase amount for each attack skill point. */
	@JsonProperty("increase_attack_amount")
	public int mIncreaseAttackAmount;
	
	/** The increase amount for each defense skill point. */
	@JsonProperty("increase_defense_amount")
	public int mIncreaseDefenseAmount;
	
	/** The increase amount for each energy skill point. */
	@JsonProperty("increase_energy_amount")
	public int mIncreaseEnergyAmount;
	
	/** The increase amount for each stamina skill point. */
	@JsonProperty("increase_stamina_amount")
	public int mIncreaseStaminaAmount;
	
	/** The cost to increase each skill point. */
	@JsonProperty("increase_skill_cost")
	public int mIncreaseSkillCost;
	
	/**
	 * Starts at 1 so the value stays 1 when show_battle_doors is omitted; it is an int, not a
	 * boolean.
	 */
	@JsonProperty("show_battle_doors")
	public int mShowBattleDoors = 1;
	
	/**
	 * The URL and app id strings come straight from the server and are null if missing.
	 */
	@JsonProperty("help_url")
	public String mHelpUrl;
	
	@JsonProperty("apple_store_url")
	public String mAppleStoreUrl;
	
	@JsonProperty("fb_app_id")
	public String mFbAppId;
	
	@JsonProperty("item_sellback_percentage")
	public int mItemSellbackPercentage;
	
	@JsonProperty("max_upgrade_rank")
	public int mMaxUpgradeRank;
	
	@JsonProperty("fight_tutorial_rival_xp_payout")
	public int mFightTutorialRivalXpPayout;
	
	@JsonProperty("fight_tutorial_rival_money_payout")
	public int mFightTutorialRivalMoneyPayout;
	
	@JsonProperty("fight_tutorial_rival_respect_payout")
	public int mFightTutorialRivalRespectPayout;
	
	/**
	 * Whole seconds as an int, 0 if absent.
	 */
	@JsonProperty("server_sync_time_seconds")
	public int mServerSyncTimeSeconds;
	
	/**
	 * Unlike the int second counts above, this one is a float, so gaps shorter than a second can
	 * be sent.
	 */
	@JsonProperty("background_asset_loader_secs_between")
	public float mBackgroundAssetLoaderSecsBetween;
	
	@JsonProperty("player_sync_max_time_to_send")
	public int mPlayerSyncMaxTimeToSend;
}
