/*
 * Holds the player bonuses a server response may carry, each bound by Jackson to its own JSON key
 * and null when that key is absent. getBonusMap turns the fields back into a map from JSON key to
 * bonus, skipping the null ones, so callers iterate only over bonuses that are present. A new
 * bonus needs both an annotated field and a matching check in getBonusMap, or it will be missing
 * from the map.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

public final class PlayerBonusMap {
	/**
	 * The key carries a stats_ prefix that the field name lacks; getBonusMap uses the key, not the
	 * field name.
	 */
	@JsonProperty("stats_attack_increase")
	public PlayerBonus	mAttackIncrease;

	@JsonProperty("jobs_payout_money_percent_increase")
	public PlayerBonus	mJobsPayoutMoneyPercentIncrease;

	@JsonProperty("building_defense_increase")
	public PlayerBonus	mBuildingDefenseIncrease;

	@JsonProperty("rob_cash_payout_increase")
	public PlayerBonus	mRobCashPayoutIncrease;

	@JsonProperty("hideout_health_increase")
	public PlayerBonus	mHideoutHealthIncrease;

	@JsonProperty("max_guild_member_increase")
	public PlayerBonus	mMaxGuildMemberIncrease;


	@JsonProperty("mafia_defense_increase")
	public PlayerBonus	mMafiaDefenseIncrease;

	@JsonProperty("when_attacking_defender_mafia_size_reduction")
	public PlayerBonus	mWhenAttackingDefenderMafiaSizeReduction;

	@JsonProperty("hideout_damage_increase")
	public PlayerBonus	mHideoutDamageIncrease;

	@JsonProperty("bank_deposit_fee_reduction")
	public PlayerBonus	mBankDepositFeeReduction;

	@JsonProperty("mafia_attack_increase")
	public PlayerBonus	mMafiaAttackIncrease;

	@JsonProperty("influence_increase")
	public PlayerBonus	mInfluenceIncrease;

	@JsonProperty("fight_respect_payout_increase")
	public PlayerBonus	mFightRespectPayoutIncrease;

	@JsonProperty("when_attacking_mafia_size_increase")
	public PlayerBonus	mWhenAttackingMafiaSizeIncrease;

	@JsonProperty("energy_regeneration_amount_increase")
	public PlayerBonus	mEnergyRegenerationAmountIncrease;

	@JsonProperty("building_upgrade_time_reduction")
	public PlayerBonus	mBuildingUpgradeTimeReduction;

	@JsonProperty("rob_respect_payout_increase")
	public PlayerBonus	mRobRespectPayoutIncrease;

	@JsonProperty("building_collect_money_increase")
	public PlayerBonus	mBuildingCollectMoneyIncrease;

	/**
	 * The field name leaves out the amount part of its key; the map entry uses the full key.
	 */
	@JsonProperty("max_buildings_upgradable_amount_increase")
	public PlayerBonus	mMaxBuildingsUpgradable;

	/**
	 * These three character class buff fields have no m prefix, unlike the rest.
	 */
	@JsonProperty("character_class_buff_energy_regeneration")
	public PlayerBonus	characterClassBuffEnergyRegeneration;

	@JsonProperty("character_class_buff_stamina_regeneration")
	public PlayerBonus	characterClassBuffStaminaRegeneration;

	@JsonProperty("character_class_buff_building_income")
	public PlayerBonus	characterClassBuffBuildingIncome;

	@JsonProperty("armor_attack_increase")
	public PlayerBonus	mArmorAttackIncrease;

	@JsonProperty("armor_defense_increase")
	public PlayerBonus	mArmorDefenseIncrease;

	@JsonProperty("car_attack_increase")
	public PlayerBonus	mCarAttackIncrease;

	@JsonProperty("car_defense_increase")
	public PlayerBonus	mCarDefenseIncrease;

	@JsonProperty("explosive_attack_increase")
	public PlayerBonus	mExplosiveAttackIncrease;

	@JsonProperty("explosive_defense_increase")
	public PlayerBonus	mExplosiveDefenseIncrease;

	@JsonProperty("gun_attack_increase")
	public PlayerBonus	mGunAttackIncrease;

	@JsonProperty("gun_defense_increase")
	public PlayerBonus	mGunDefenseIncrease;

	@JsonProperty("melee_attack_increase")
	public PlayerBonus	mMeleeAttackIncrease;

	@JsonProperty("melee_defense_increase")
	public PlayerBonus	mMeleeDefenseIncrease;

	/**
	 * Last of the 33 fields; the checks in getBonusMap follow the field order, so this is also the
	 * last check.
	 */
	@JsonProperty("building_upgrade_cost_reduction")
	public PlayerBonus	mBuildingUpgradeCostReduction;

	/*
	 * Maps each non-null bonus to its JSON key.
	 */
	public final HashMap<String, PlayerBonus> getBonusMap() {
		// A new HashMap on each call, so callers may add or remove entries without touching the
		// fields, but the PlayerBonus values are the same objects the fields hold; iteration order
		// is not the order of these checks.
		HashMap<String, PlayerBonus> ret = new HashMap<String, PlayerBonus>();

		// Each check copies the JSON key from the field's annotation, so renaming a key means
		// changing both places. For example, with only mAttackIncrease and mGunDefenseIncrease
		// set, the map has two entries, "stats_attack_increase" and "gun_defense_increase".
		if(mAttackIncrease != null) {
			ret.put("stats_attack_increase", mAttackIncrease);
		}

		if(mJobsPayoutMoneyPercentIncrease != null) {
			ret.put("jobs_payout_money_percent_increase", mJobsPayoutMoneyPercentIncrease);
		}

		if(mBuildingDefenseIncrease != null) {
			ret.put("building_defense_increase", mBuildingDefenseIncrease);
		}

		if(mRobCashPayoutIncrease != null) {
			ret.put("rob_cash_payout_increase", mRobCashPayoutIncrease);
		}

		if(mHideoutHealthIncrease != null) {
			ret.put("hideout_health_increase", mHideoutHealthIncrease);
		}

		if(mMaxGuildMemberIncrease != null) {
			ret.put("max_guild_member_increase", mMaxGuildMemberIncrease);
		}

		if(mMafiaDefenseIncrease != null) {
			ret.put("mafia_defense_increase", mMafiaDefenseIncrease);
		}

		if(mWhenAttackingDefenderMafiaSizeReduction != null) {
			ret.put("when_attacking_defender_mafia_size_reduction", mWhenAttackingDefenderMafiaSizeReduction);
		}

		if(mHideoutDamageIncrease != null) {
			ret.put("hideout_damage_increase", mHideoutDamageIncrease);
		}

		if(mBankDepositFeeReduction != null) {
			ret.put("bank_deposit_fee_reduction", mBankDepositFeeReduction);
		}

		if(mMafiaAttackIncrease != null) {
			ret.put("mafia_attack_increase", mMafiaAttackIncrease);
		}

		if(mInfluenceIncrease != null) {
			ret.put("influence_increase", mInfluenceIncrease);
		}

		if(mFightRespectPayoutIncrease != null) {
			ret.put("fight_respect_payout_increase", mFightRespectPayoutIncrease);
		}

		if(mWhenAttackingMafiaSizeIncrease != null) {
			ret.put("when_attacking_mafia_size_increase", mWhenAttackingMafiaSizeIncrease);
		}

		if(mEnergyRegenerationAmountIncrease != null) {
			ret.put("energy_regeneration_amount_increase", mEnergyRegenerationAmountIncrease);
		}

		if(mBuildingUpgradeTimeReduction != null) {
			ret.put("building_upgrade_time_reduction", mBuildingUpgradeTimeReduction);
		}

		if(mRobRespectPayoutIncrease != null) {
			ret.put("rob_respect_payout_increase", mRobRespectPayoutIncrease);
		}

		if(mBuildingCollectMoneyIncrease != null) {
			ret.put("building_collect_money_increase", mBuildingCollectMoneyIncrease);
		}

		if(mMaxBuildingsUpgradable != null) {
			// The entry is keyed by the JSON key, not by the shorter field name.
			ret.put("max_buildings_upgradable_amount_increase", mMaxBuildingsUpgradable);
		}

		// The unprefixed fields are handled the same way as the others.
		if(characterClassBuffEnergyRegeneration != null) {
			ret.put("character_class_buff_energy_regeneration", characterClassBuffEnergyRegeneration);
		}

		if(characterClassBuffStaminaRegeneration != null) {
			ret.put("character_class_buff_stamina_regeneration", characterClassBuffStaminaRegeneration);
		}

		if(characterClassBuffBuildingIncome != null) {
			ret.put("character_class_buff_building_income", characterClassBuffBuildingIncome);
		}

		if(mArmorAttackIncrease != null) {
			ret.put("armor_attack_increase", mArmorAttackIncrease);
		}

		if(mArmorDefenseIncrease != null) {
			ret.put("armor_defense_increase", mArmorDefenseIncrease);
		}

		if(mCarAttackIncrease != null) {
			ret.put("car_attack_increase", mCarAttackIncrease);
		}

		if(mCarDefenseIncrease != null) {
			ret.put("car_defense_increase", mCarDefenseIncrease);
		}

		if(mExplosiveAttackIncrease != null) {
			ret.put("explosive_attack_increase", mExplosiveAttackIncrease);
		}

		if(mExplosiveDefenseIncrease != null) {
			ret.put("explosive_defense_increase", mExplosiveDefenseIncrease);
		}

		if(mGunAttackIncrease != null) {
			ret.put("gun_attack_increase", mGunAttackIncrease);
		}

		if(mGunDefenseIncrease != null) {
			ret.put("gun_defense_increase", mGunDefenseIncrease);
		}

		if(mMeleeAttackIncrease != null) {
			ret.put("melee_attack_increase", mMeleeAttackIncrease);
		}

		if(mMeleeDefenseIncrease != null) {
			ret.put("melee_defense_increase", mMeleeDefenseIncrease);
		}

		// A field added after this one needs its own check here, or it is never put in the map.
		if(mBuildingUpgradeCostReduction != null) {
			ret.put("building_upgrade_cost_reduction", mBuildingUpgradeCostReduction);
		}

		// When every field is null the map is empty, not null.
		return ret;
	}
}
