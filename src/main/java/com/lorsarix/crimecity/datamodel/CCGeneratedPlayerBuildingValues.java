/*
 * Holds server-computed numbers for one player building, filled from JSON by Jackson through the
 * @JsonProperty names. The four harvest accessors return the raw quantity fields raised by the
 * active player's building-income buff, unless mIsBuffed is set. Callers read the other fields
 * directly.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.datamodelnew.CharacterClassBuff;
import com.lorsarix.crimecity.game.CCGameInformation;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCGeneratedPlayerBuildingValues {
	@JsonProperty("actual_harvest_quantity")
	public int mActualHarvestQuantity;

	@JsonProperty("full_harvest_quantity")
	public int mFullHarvestQuantity;

	@JsonProperty("next_harvest_quantity")
	public int mNextHarvestQuantity;

	@JsonProperty("hours_to_output")
	public float mHoursToOutput;

	@JsonProperty("hours_to_construct")
	public float mHoursToConstruct;

	@JsonProperty("hours_to_upgrade")
	public float mHoursToUpgrade;

	@JsonProperty("instant_construction_gold_cost")
	public int mInstantConstructionGoldCost;

	@JsonProperty("instant_upgrade_gold_cost")
	public int mInstantUpgradeGoldCost;

	@JsonProperty("hourly_income")
	public float mHourlyIncome;

	@JsonProperty("defense")
	public int mDefense;

	@JsonProperty("sell_money_cost")
	public long mSellMoneyCost;

	@JsonProperty("upgrade_steel_cost")
	int mUpgradeSteelCost;

	@JsonProperty("upgrade_respect_cost")
	int mUpgradeRespectCost;

	@JsonProperty("upgrade_diamond_cost")
	int mUpgradeDiamondCost;

	@JsonProperty("upgrade_money_cost")
	public long mUpgradeMoneyCost;

	@JsonProperty("upgrade_gold_cost")
	int mUpgradeGoldCost;

	@JsonProperty("next_harvest_quantity_min")
	int mNextHarvestQuantityMin;

	@JsonProperty("next_harvest_quantity_max")
	int mNextHarvestQuantityMax;

	@JsonProperty("previous_harvest_quantity")
	public int mPreviousHarvestQuantity;

	@JsonProperty("is_buffed")
	public boolean mIsBuffed;

	@JsonProperty("is_protectable")
	boolean mIsProtectable;

	@JsonProperty("is_protected_by_session_player")
	boolean mIsProtectedBySessionPlayer;

	// for json
	@JsonProperty("_explicitType")
	public String mExplicitType;

	public CCGeneratedPlayerBuildingValues() {

	}

	/**
	 * Fetched again on every call from the game singleton's active player, so the buff follows
	 * whichever player is active at that moment. A null result means there is no buff, and the
	 * accessors then return the raw value.
	 */
	private CharacterClassBuff getBuff() {
		return CCGameInformation.getInstance().mActivePlayer.getCharacterClassBuffBuildingIncome();
	}

	/**
	 * Returns ceil(q + q * multiplicative + additive) for the stored quantity q, cast to int. For
	 * instance, with a multiplier of 0.1 and an additive of 5, a stored 100 becomes ceil(100 + 10
	 * + 5) = 115.
	 */
	public int fullHarvestQuantity() {
		CharacterClassBuff lBuff = getBuff();
		int lQuantity = 0;

		// The buff is skipped when none exists or when mIsBuffed is true, and the stored value is
		// returned as is.
		if (lBuff != null && !mIsBuffed) {
			lQuantity = (int) Math.ceil(mFullHarvestQuantity + ((mFullHarvestQuantity * lBuff.mMultiplicative)) + lBuff.mAdditive);
		} else {
			lQuantity = mFullHarvestQuantity;
		}

		return lQuantity;
	}

	/**
	 * Same buff rule as fullHarvestQuantity, applied to the previous harvest amount.
	 */
	public int previousHarvestQuantity() {
		CharacterClassBuff lBuff = getBuff();
		int lQuantity = 0;

		if (lBuff != null && !mIsBuffed) {
			lQuantity = (int) Math.ceil(mPreviousHarvestQuantity + ((mPreviousHarvestQuantity * lBuff.mMultiplicative)) + lBuff.mAdditive);
		} else {
			lQuantity = mPreviousHarvestQuantity;
		}

		return lQuantity;
	}

	/**
	 * Same buff rule, applied to the actual harvest amount.
	 */
	public int actualHarvestQuantity() {
		CharacterClassBuff lBuff = getBuff();
		int lQuantity = 0;

		if (lBuff != null && !mIsBuffed) {
			lQuantity = (int) Math.ceil(mActualHarvestQuantity + ((mActualHarvestQuantity * lBuff.mMultiplicative)) + lBuff.mAdditive);
		} else {
			lQuantity = mActualHarvestQuantity;
		}

		return lQuantity;
	}

	/**
	 * Same buff rule, applied to the next harvest amount.
	 */
	public int nextHarvestQuantity() {
		CharacterClassBuff lBuff = getBuff();
		int lQuantity = 0;

		if (lBuff != null && !mIsBuffed) {
			lQuantity = (int) Math.ceil(mNextHarvestQuantity + ((mNextHarvestQuantity * lBuff.mMultiplicative)) + lBuff.mAdditive);
		} else {
			lQuantity = mNextHarvestQuantity;
		}

		return lQuantity;
	}
}
