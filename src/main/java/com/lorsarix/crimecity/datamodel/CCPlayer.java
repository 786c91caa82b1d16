/*
 * Models the player's account and game state as mapped from JSON by Jackson. Current energy and
 * stamina are derived from a stored value and the time it was stored, because neither is updated
 * continuously. setLastUpdateTimeFromRaw must turn the raw time strings into Date baselines before
 * the regeneration methods run; until then they treat the last update as now. The character class
 * id selects class buffs loaded through Game.data(), and each regeneration method adjusts its tick
 * length with the matching buff before counting whole ticks. updateWithJsonString merges later
 * server JSON into this same instance.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.datamodelnew.CharacterClassBuff;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class CCPlayer extends Observable {

	@JsonProperty("_explicitType")
	public String mExplicitType = "player.Player";

	@JsonProperty("version")
	public int mVersion;

	/**
	 * Filled from the server's invite_code key, whatever the field name suggests.
	 */
	@JsonProperty("invite_code")
	public String mFriendID = null;

	@JsonProperty("username")
	public String mUsername = null;

	@JsonProperty("town_name")
	public String mTownName = null;

	@JsonProperty("character_class_id")
	public int mCharacterClassId = 0;

	// If you update this variable, you probably also need to update getEnergy()
	@JsonProperty("last_update_energy_value")
	public int mLastUpdateEnergyValue = 0;

	/**
	 * Server time string for the energy baseline; only setLastUpdateTimeFromRaw turns it into
	 * mLastUpdateEnergyTime, which is what the energy methods read.
	 */
	@JsonProperty("last_update_energy_time")
	public String mRawLastUpdateEnergyTime = null;
	/**
	 * The energy methods replace a null baseline with the current time, so a missing value makes
	 * the stored energy count as fresh.
	 */
	public Date mLastUpdateEnergyTime = null;

	// If you update this variable, you probably also need to update getStamina()
	@JsonProperty("last_update_stamina_value")
	public int mLastUpdateStaminaValue;

	/**
	 * Raw stamina baseline string, converted by setLastUpdateTimeFromRaw in the same way as the
	 * energy one.
	 */
	@JsonProperty("last_update_stamina_time")
	public String mRawLastUpdateStaminaTime = null;
	public Date mLastUpdateStaminaTime = null;

	@JsonProperty("is_spender")
	public int mIsSpender;

	@JsonProperty("gold_spent")
	public int mGoldSpent;

	@JsonProperty("diamond")
	public int mDiamond;

	@JsonProperty("steel")
	public int mSteel;

	@JsonProperty("num_attacks_this_hour")
	public int mNumAttacksThisHour;

	@JsonProperty("stat_bosses_beaten")
	public int mStatBossesBeaten;

	@JsonProperty("level_up")
	public int mLevelUp;

	@JsonProperty("stat_jobs_failed")
	public int mStatJobsFailed;

	/**
	 * Upper bound that getEnergy clamps the derived energy to.
	 */
	@JsonProperty("max_energy")
	public int mMaxEnergy = 0;

	@JsonProperty("max_stamina")
	public int mMaxStamina = 0;

	@JsonProperty("money")
	public long mMoney = 0;

	@JsonProperty("respect")
	public long mRespect = 0;

	@JsonProperty("gold")
	public int mGold = 0;

	@JsonProperty("experience")
	public int mExperience = 0;

	@JsonProperty("bank_balance")
	public long mBankBalance = 0;

	@JsonProperty("skill_points")
	public int mSkillPoints = 0;

	@JsonProperty("level")
	public int mLevel = 0;

	@JsonProperty("attack")
	public int mAttack = 0;

	@JsonProperty("defense")
	public int mDefense = 0;

	@JsonProperty("clan_size")
	public int mClanSize = 0;

	@JsonProperty("paid_clan_size")
	public int mPaidClanSize = 0;

	@JsonProperty("capped_clan_size")
	public int mCappedClanSize;

	@JsonProperty("is_tutorial_complete")
	public boolean mIsTutorialComplete = false;

	@JsonProperty("is_banned")
	public boolean mIsBanned;

	@JsonProperty("ab_test")
	public String mAbTestGroups = null;

	@JsonProperty("is_test_account")
	public boolean mIsTestAccount = false;

	public String mImagePath;

	@JsonProperty("image_version")
	public int mImageVersion = 0;

	@JsonProperty("image_base_cache_key")
	public String mImageBaseCacheKey = null;

	@JsonProperty("stat_building_collect_count")
	public int mStatBuildingCollectCount;

	@JsonProperty("stat_cars_purchased")
	public int mStatCarsPurchased;

	@JsonProperty("stat_guns_purchased")
	public int mStatGunsPurchased;

	@JsonProperty("stat_melee_purchased")
	public int mStatMeleePurchased;

	@JsonProperty("stat_props_purchased")
	public int mStatPropsPurchased;

	@JsonProperty("stat_buildings_purchased")
	public int mStatBuildingsPurchased;

	@JsonProperty("stat_armor_purchased")
	public int mStatArmorPurchased;

	@JsonProperty("stat_expansions_purchased")
	public int mStatExpansionsPurchased;

	@JsonProperty("stat_items_purchased")
	public int mStatItemsPurchased;

	@JsonProperty("skill_points_spent")
	public int mSkillPointsSpent;

	@JsonProperty("time_created")
	public String mTimeCreated;

	@JsonProperty("stat_jobs_completed")
	public int mStatJobsCompleted = 0;

	@JsonProperty("time_updated")
	public String mTimeUpdated;

	@JsonProperty("stat_fights_won")
	public int mStatFightsWon = 0;

	@JsonProperty("stat_fights_lost")
	public int mStatFightsLost = 0;

	@JsonProperty("stat_fights_lost_as_defender")
	public int mStatFightsLostAsDefender;

	@JsonProperty("stat_fights_lost_as_attacker")
	public int mStatFightsLostAsAttacker;

	@JsonProperty("stat_respect_earned")
	public int mStatRespectEarned;

	@JsonProperty("stat_fights_won_as_defender")
	public int mStatFightsWonAsDefender;

	@JsonProperty("stat_fights_money_defense_lost")
	public int mStatFightsMoneyDefenseLost;

	@JsonProperty("stat_fights_money_defense_won")
	public int mStatFightsMoneyDefenseWon;

	@JsonProperty("stat_robs_completed")
	public int mBuildingRobsWon = 0;

	@JsonProperty("stat_robs_failed")
	public int mBuildingRobsLost = 0;

	@JsonProperty("stat_robs_money_won")
	public int mStatRobsMoneyWon;

	@JsonProperty("stat_robs_money_lost")
	public int mStatRobsMoneyLost;

	@JsonProperty("stat_jobs_money_earned")
	public int mStatJobsMoneyEarned;

	@JsonProperty("stat_fights_won_as_attacker")
	public int mStatFightsWonAsAttacker;

	@JsonProperty("stat_fights_money_attack_won")
	public int mStatFightsMoneyAttackWon;

	@JsonProperty("stat_fights_money_attack_lost")
	public int mStatFightsMoneyAttackLost;

	@JsonProperty("stat_money_earned")
	public int mStatMoneyEarned;

	@JsonProperty("number_buildings_owned")
	public int mNumberBuildingOwned = 0;

	@JsonProperty("width_expansion_level")
	public int mWidthExpansionLevel = 0;

	@JsonProperty("length_expansion_level")
	public int mLengthExpansionLevel = 0;

	@JsonProperty("expansion_direction")
	public String mExpansionDirection = null;

	@JsonProperty("expansion_time_started")
	public Date mExpansionTimeStarted = null;

	@JsonProperty("server_sequence_num")
	public int mServerSequenceNum = 0;

	@JsonProperty("total_building_area")
	public int mTotalBuildingArea = 0;

	@JsonProperty("total_prop_area")
	public int mTotalPropArea = 0;

	@JsonProperty("outfit_base_cache_key")
	public String mOutfitBaseCacheKey = null;

	@JsonProperty("invite_vip_time")
	public String mRawInviteVipTime = null;
	/**
	 * Parsed only by setInviteVipTime, so it stays null until that method is called.
	 */
	public Date mInviteVipTime = null;

	// ID's
	@JsonProperty("player_id")
	public String mPlayerIdCopy;

	/**
	 * The server sends two ids: player_id goes into mPlayerIdCopy and id into this field.
	 */
	@JsonProperty("id")
	public String mPlayerID = null;

	@JsonProperty("database_id")
	public String mDatabaseId = null;

	@JsonProperty("unique_id")
	public String mUniqueId = null;

	@JsonProperty("game_account_created")
	public boolean mGameAccountCreated = false;

	@JsonProperty("stamina_cost_to_fight")
	public int mStaminaCostToFight = 0;

	@JsonProperty("last_game_load_time")
	public Date mLastGameLoadTime;

	@JsonProperty("num_game_loads")
	public int mNumGameLoads;

	@JsonProperty("time_of_first_attack")
	public String mTimeOfFirstAttack;

	public boolean mIsFightable = false;

	@JsonProperty("available_vip_invites")
	public int mAvailableVipInvites = 0;

	@JsonProperty("payload")
	public Object mPayload;

	public String mDefaultDeathAnimation = null;

	public ArrayList<String> mAbTestArray = null;

	/**
	 * Filled only by setCharacterClassId. It stays null until that method gets an id different
	 * from mCharacterClassId, and while it is null every buff getter returns null.
	 */
	private ArrayList<CharacterClassBuff> mCharacterClassBuffs = null;

	/**
	 * Call after deserializing or after updateWithJsonString, so the Date baselines match the raw
	 * strings again.
	 */
	protected void setLastUpdateTimeFromRaw() {
		this.mLastUpdateEnergyTime = Game.time().parseDate(this.mRawLastUpdateEnergyTime);
		this.mLastUpdateStaminaTime = Game.time().parseDate(this.mRawLastUpdateStaminaTime);
	}

	public void setInviteVipTime() {
		this.mInviteVipTime = Game.time().parseDate(this.mRawInviteVipTime);
	}

	public void setCharacterClassId(int classId) {
		// The query runs only when the id changes; the assignment below comes after the comparison
		// so the old id is still there to compare. A call with the id already in the field, for
		// example one set by deserialization, loads no buffs.
		if (this.mCharacterClassId != classId) {
			this.mCharacterClassBuffs = Game.data().getList(CharacterClassBuff.class,
					new Criteria(CrimeCityContent.DbCharacterClassBuff.COLUMNS.CHARACTER_CLASS_ID, classId));
		}

		this.mCharacterClassId = classId;
	}

	/**
	 * Matches the buff type ignoring case and also requires the buff's class id to equal the
	 * current one, so buffs from an earlier class are never returned; the first match wins.
	 */
	public CharacterClassBuff getCharacterClassBuffEnergyRegeneration() {
		if (mCharacterClassBuffs != null) {
			for (CharacterClassBuff c : mCharacterClassBuffs) {
				if (c.mBuffType.equalsIgnoreCase("energy_regeneration")
						&& c.mCharacterClassId == this.mCharacterClassId) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * Same lookup as the energy buff, keyed on "stamina_regeneration".
	 */
	public CharacterClassBuff getCharacterClassBuffStaminaRegeneration() {
		if (mCharacterClassBuffs != null) {
			for (CharacterClassBuff c : mCharacterClassBuffs) {
				if (c.mBuffType.equalsIgnoreCase("stamina_regeneration")
						&& c.mCharacterClassId == this.mCharacterClassId) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * Same lookup again, keyed on "building_income".
	 */
	public CharacterClassBuff getCharacterClassBuffBuildingIncome() {
		if (mCharacterClassBuffs != null) {
			for (CharacterClassBuff c : mCharacterClassBuffs) {
				if (c.mBuffType.equalsIgnoreCase("building_income")
						&& c.mCharacterClassId == this.mCharacterClassId) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the tick length in milliseconds after the buff. Example: 300 s gives 300000 ms, and
	 * a buff with multiplicative 0.1 and additive 500 gives floor(300000 - 30000 + 500) = 270500.
	 */
	public double getEnergyTickDuration() {
		double energyTickMillis = CCGameInformation.getInstance().mSharedGameProperties.mEnergyRegenerationTimeSecs * 1000;

		CharacterClassBuff buff = getCharacterClassBuffEnergyRegeneration();

		if (buff != null) {
			energyTickMillis = (energyTickMillis - buff.mMultiplicative * energyTickMillis + buff.mAdditive);
			energyTickMillis = Math.floor(energyTickMillis);
		}

		return energyTickMillis;
	}

	/**
	 * Energy is the stored value plus the regeneration amount for each whole tick since the
	 * baseline, clamped to the range 0 to the maximum.
	 */
	public int getEnergy() {
		double energyTickMillis = CCGameInformation.getInstance().mSharedGameProperties.mEnergyRegenerationTimeSecs * 1000;

		Date curDate = new Date(Game.time().inMillis());

		// A null or future baseline is replaced by the current time. This changes the player and
		// means zero ticks have passed.
		if (this.mLastUpdateEnergyTime == null || this.mLastUpdateEnergyTime.getTime() > curDate.getTime()) {
			this.mLastUpdateEnergyTime = curDate;
		}

		double millisPassedSinceEnergyUpdate = curDate.getTime() - this.mLastUpdateEnergyTime.getTime();

		CharacterClassBuff buff = getCharacterClassBuffEnergyRegeneration();

		if (buff != null) {
			energyTickMillis = (energyTickMillis - buff.mMultiplicative * energyTickMillis + buff.mAdditive);
			energyTickMillis = Math.floor(energyTickMillis);
		}

		// Example: 650000 ms elapsed with 300000 ms ticks gives 2 ticks; with amount 1 and a
		// stored value of 10, the result is 12 unless max energy is lower.
		int numEnergyTicks = (int) Math.floor(millisPassedSinceEnergyUpdate / energyTickMillis);

		int energyValue = this.mLastUpdateEnergyValue + CCGameInformation.getInstance().mSharedGameProperties.mEnergyRegenerationAmount
				* numEnergyTicks;

		// Clamping makes a stored value above the maximum read as the maximum, and a negative sum
		// read as 0.
		return Math.max(Math.min(energyValue, this.getMaxEnergy()), 0);
	}

	public int getMaxEnergy() {
		return this.mMaxEnergy;
	}

	/**
	 * Same derivation as getEnergyTickDuration, using the stamina regeneration time and buff.
	 */
	public double getStaminaTickDuration() {
		double staminaTickMillis = CCGameInformation.getInstance().mSharedGameProperties.mStaminaRegenerationTimeSecs * 1000;

		CharacterClassBuff buff = getCharacterClassBuffStaminaRegeneration();

		if (buff != null) {
			staminaTickMillis = (staminaTickMillis - buff.mMultiplicative * staminaTickMillis + buff.mAdditive);
			staminaTickMillis = Math.floor(staminaTickMillis);
		}

		return staminaTickMillis;
	}

	/**
	 * Same model as getEnergy: stored value plus amount times whole ticks elapsed, clamped to 0
	 * and max stamina.
	 */
	public int getStamina() {
		double staminaTickMillis = CCGameInformation.getInstance().mSharedGameProperties.mStaminaRegenerationTimeSecs * 1000;

		Date curDate = new Date(Game.time().inMillis());

		if (this.mLastUpdateStaminaTime == null) {
			this.mLastUpdateStaminaTime = curDate;
		}

		// Unlike getEnergy, a future baseline is kept and the elapsed time is clamped to 0
		// instead, so no ticks count until the clock passes it.
		double millisPassedSinceStaminaUpdate = Math.max(curDate.getTime() - this.mLastUpdateStaminaTime.getTime(), 0);

		CharacterClassBuff buff = getCharacterClassBuffStaminaRegeneration();

		if (buff != null) {
			staminaTickMillis = (staminaTickMillis - buff.mMultiplicative * staminaTickMillis + buff.mAdditive);
			staminaTickMillis = Math.floor(staminaTickMillis);
		}

		int numStaminaTicks = (int) Math.floor(millisPassedSinceStaminaUpdate / staminaTickMillis);

		int staminaValue = this.mLastUpdateStaminaValue + CCGameInformation.getInstance().mSharedGameProperties.mStaminaRegenerationAmount
				* numStaminaTicks;

		return Math.max(Math.min(staminaValue, this.getMaxStamina()), 0);
	}

	public int getMaxStamina() {
		return this.mMaxStamina;
	}

	public int getExperience() {
		return this.mExperience;
	}

	public int getLevel() {
		return this.mLevel;
	}

	public int getAttack() {
		return this.mAttack;
	}

	public int getDefense() {
		return this.mDefense;
	}

	protected int getClanSize() {
		return this.mClanSize;
	}

	public int getSkillPoints() {
		return this.mSkillPoints;
	}

	/**
	 * readerForUpdating writes only the keys present in jString onto this instance and leaves
	 * other fields as they are. Errors are printed and swallowed, so the caller gets no signal,
	 * and fields read before the failure may already have changed. The Date baselines are not
	 * refreshed here.
	 */
	public void updateWithJsonString(final String jString) {
		// Updates this already deserialized object in place.
		ObjectMapper mapper = CrimeCityApplication.getObjectMapper();
		try {
			mapper.readerForUpdating(this).readValue(jString);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Elapsed time minus one tick minus all whole ticks is the remainder minus one tick, which is
	 * never positive, so its absolute value is the time left in the current tick. Example: 650000
	 * ms elapsed with 300000 ms ticks gives |650000 - 300000 - 600000| = 250000; exactly on a
	 * boundary it returns a full tick.
	 */
	public double millisUntilNextEnergyTick() {
		Date curDate = new Date(Game.time().inMillis());
		// A null baseline becomes now, giving a full tick; a future baseline counts as zero
		// elapsed because of the max below.
		if (this.mLastUpdateEnergyTime == null) {
			this.mLastUpdateEnergyTime = curDate;
		}

		double nowMillis = curDate.getTime();
		double lastUpdateEnergyTimeMillis = this.mLastUpdateEnergyTime.getTime();

		double millisPassed = Math.max(0, nowMillis - lastUpdateEnergyTimeMillis);
		double energyTickMillis = CCGameInformation.getInstance().mSharedGameProperties.mEnergyRegenerationTimeSecs * 1000;

		CharacterClassBuff buff = getCharacterClassBuffEnergyRegeneration();
		if (buff != null) {
			// The buff applies to millis here, as in getEnergy.
			energyTickMillis = (energyTickMillis - buff.mMultiplicative * energyTickMillis + buff.mAdditive);
			energyTickMillis = Math.floor(energyTickMillis);
		}
		double numEnergyTicks = Math.floor(millisPassed / energyTickMillis);

		return Math.abs(millisPassed - energyTickMillis - numEnergyTicks * energyTickMillis);
	}

	/**
	 * Same calculation as millisUntilNextEnergyTick, using the stamina baseline, tick time and
	 * buff.
	 */
	public double millisUntilNextStaminaTick() {
		Date curDate = new Date(Game.time().inMillis());

		if (this.mLastUpdateStaminaTime == null) {
			this.mLastUpdateStaminaTime = curDate;
		}

		double nowMillis = curDate.getTime();
		double lastUpdateStaminaTimeMillis = this.mLastUpdateStaminaTime.getTime();

		double millisPassed = Math.max(0, nowMillis - lastUpdateStaminaTimeMillis);
		double staminaTickMillis = CCGameInformation.getInstance().mSharedGameProperties.mStaminaRegenerationTimeSecs * 1000;

		CharacterClassBuff buff = getCharacterClassBuffStaminaRegeneration();
		if (buff != null) {
			staminaTickMillis = (staminaTickMillis - buff.mMultiplicative * staminaTickMillis + buff.mAdditive);
			staminaTickMillis = Math.floor(staminaTickMillis);
		}

		double numStaminaTicks = Math.floor(millisPassed / staminaTickMillis);

		return Math.abs(millisPassed - staminaTickMillis - numStaminaTicks * staminaTickMillis);
	}
}
