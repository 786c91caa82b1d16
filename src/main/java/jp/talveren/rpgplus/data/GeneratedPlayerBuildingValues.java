/*
 * Holds a player building's timing, harvest, cost and enhancement figures, filled by streaming one
 * JSON object or taken from a built-in default. The four harvest getters add the current player's
 * character-class building income buff, found through GameState, unless the values are flagged as
 * already buffed. The enhancement fields are nullable Floats so a JSON null stays distinct from
 * zero. The two detail methods turn those fields into short display strings.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;

import unnamed.GameState;
import unnamed.PlayerStatus;

public class GeneratedPlayerBuildingValues implements RPGJsonStreamParser {
	public static final String TAG = GeneratedPlayerBuildingValues.class.getSimpleName();
	 
	@JsonProperty("hours_to_output")
	public float mHoursToOutput;

	@JsonProperty("hours_to_upgrade")
	public float mHoursToUpgrade;

	@JsonProperty("full_harvest_quantity")
	public long mFullHarvestQuantity;

	@JsonProperty("previous_harvest_quantity")
	public long mPreviousHarvestQuantity;

	@JsonProperty("actual_harvest_quantity")
	public long mActualHarvestQuantity;

	@JsonProperty("next_harvest_quantity")
	public long mNextHarvestQuantity;

	@JsonProperty("hourly_income")
	public float mHourlyIncome;

	@JsonProperty("upgrade_money_cost")
	public long mUpgradeMoneyCost;

	@JsonProperty("instant_upgrade_gold_cost")
	public int mInstantUpgradeGoldCost;

	@JsonProperty("instant_construction_gold_cost")
	public int mInstantConstructionGoldCost;
	
	@JsonProperty("is_buffed")
	public boolean mIsBuffed;
	
	@JsonProperty("enhancement_type")
	public String mEnhancementType;

	@JsonProperty("enhancement_additive")
	public Float mEnhancementAdditive;

	@JsonProperty("next_enhancement_additive")
	public Float mNextEnhancementAdditive;

	@JsonProperty("previous_enhancement_additive")
	public Float mPreviousEnhancementAdditive;

	@JsonProperty("enhancement_multiplicative")
	public Float mEnhancementMultiplicative;

	@JsonProperty("next_enhancement_multiplicative")
	public Float mNextEnhancementMultiplicative;

	@JsonProperty("previous_enhancement_multiplicative")
	public Float mPreviousEnhancementMultiplicative;
	
	@Override
	public void parse(JsonParser jp) throws IOException {
		// Runs until the object's closing brace; the parser must start on its opening brace, and
		// each name is followed by one value token.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			jp.nextToken();

			if ("hours_to_output".equals(fieldName)) {
				mHoursToOutput = jp.getFloatValue();
			} else if ("hours_to_upgrade".equals(fieldName)) {
				mHoursToUpgrade = jp.getFloatValue();
			} else if ("full_harvest_quantity".equals(fieldName)) {
				mFullHarvestQuantity = jp.getLongValue();
			} else if ("previous_harvest_quantity".equals(fieldName)) {
				mPreviousHarvestQuantity = jp.getLongValue();
			} else if ("actual_harvest_quantity".equals(fieldName)) {
				mActualHarvestQuantity = jp.getLongValue();
			} else if ("next_harvest_quantity".equals(fieldName)) {
				mNextHarvestQuantity = jp.getLongValue();
			} else if ("hourly_income".equals(fieldName)) {
				mHourlyIncome = jp.getFloatValue();
			} else if ("upgrade_money_cost".equals(fieldName)) {
				mUpgradeMoneyCost = jp.getLongValue();
			} else if ("instant_upgrade_gold_cost".equals(fieldName)) {
				mInstantUpgradeGoldCost = jp.getIntValue();
			} else if ("instant_construction_gold_cost".equals(fieldName)) {
				mInstantConstructionGoldCost = jp.getIntValue();
			} else if ("is_buffed".equals(fieldName)) {
				// Jackson converts the token: true and false directly, non-zero integers to true,
				// the text "true" to true, and null or other text to false.
				mIsBuffed = jp.getValueAsBoolean();
			} else if ("enhancement_type".equals(fieldName)) {
				mEnhancementType = jp.getText();
			} else if ("enhancement_additive".equals(fieldName)) {

				// These six Float fields are the only ones that check for a JSON null and store
				// null; the primitive fields above read the value directly.
				if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
					mEnhancementAdditive = jp.getFloatValue();
				} else {
					mEnhancementAdditive = null;
				}
			} else if ("next_enhancement_additive".equals(fieldName)) {
				if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
					mNextEnhancementAdditive = jp.getFloatValue();
				} else {
					mNextEnhancementAdditive = null;
				}
			} else if ("previous_enhancement_additive".equals(fieldName)) {
				if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
					mPreviousEnhancementAdditive = jp.getFloatValue();
				} else {
					mPreviousEnhancementAdditive = null;
				}
			} else if ("enhancement_multiplicative".equals(fieldName)) {
				if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
					mEnhancementMultiplicative = jp.getFloatValue();
				} else {
					mEnhancementMultiplicative = null;
				}
			} else if ("next_enhancement_multiplicative".equals(fieldName)) {
				if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
					mNextEnhancementMultiplicative = jp.getFloatValue();
				} else {
					mNextEnhancementMultiplicative = null;
				}
			} else if ("previous_enhancement_multiplicative".equals(fieldName)) {
				if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
					mPreviousEnhancementMultiplicative = jp.getFloatValue();
				} else {
					mPreviousEnhancementMultiplicative = null;
				}

			} else {
				JsonParserSupport.logUnusedField(fieldName, TAG);
				// Skips any nested object or array under an unknown key so the next pass still
				// begins at a field name.
				jp.skipChildren();
			}

		}
	}

	/**
	 * Fallback values with a neutral enhancement (additive 0, multiplicative 1), so
	 * getEnhancementDetails gives "0%" and every stored harvest field is 0.
	 */
	public static GeneratedPlayerBuildingValues getDefaultGeneratedPlayerBuildingValues(){
		GeneratedPlayerBuildingValues generatedPlayerBuildingValues = new GeneratedPlayerBuildingValues();
		
		generatedPlayerBuildingValues.mActualHarvestQuantity = (long) 0;
		generatedPlayerBuildingValues.mEnhancementAdditive = (float) 0; 
		generatedPlayerBuildingValues.mEnhancementMultiplicative = (float) 1;
		generatedPlayerBuildingValues.mEnhancementType = "";
		generatedPlayerBuildingValues.mFullHarvestQuantity = (long) 0;
		generatedPlayerBuildingValues.mHourlyIncome = (float) 0;
		generatedPlayerBuildingValues.mHoursToOutput = 1;
		generatedPlayerBuildingValues.mHoursToUpgrade = 1;
		generatedPlayerBuildingValues.mInstantConstructionGoldCost = 100;
		generatedPlayerBuildingValues.mInstantUpgradeGoldCost = 100;
		generatedPlayerBuildingValues.mIsBuffed = false;
		generatedPlayerBuildingValues.mNextEnhancementAdditive = (float) 0;
		generatedPlayerBuildingValues.mNextEnhancementMultiplicative = (float) 1;
		generatedPlayerBuildingValues.mNextHarvestQuantity = (long) 0;
		generatedPlayerBuildingValues.mPreviousEnhancementAdditive = (float) 0; 
		generatedPlayerBuildingValues.mPreviousEnhancementMultiplicative = (float) 1;
		generatedPlayerBuildingValues.mPreviousHarvestQuantity = (long) 0;
		generatedPlayerBuildingValues.mUpgradeMoneyCost = 1000000;

		return generatedPlayerBuildingValues;
	}

	public long fullHarvestQuantity() {
		CharacterClassBuff characterClassBuff = getBuff();
		long result = mFullHarvestQuantity;
		// When mIsBuffed is true, or the player has no matching buff, the stored value is returned
		// unchanged, so no buff is added on top of values flagged as buffed.
		if (characterClassBuff != null && !mIsBuffed) {
			long base = mFullHarvestQuantity;
			float scaled = base * characterClassBuff.mMultiplicative;
			// The result is base + (long)(additive + base * multiplicative); for base 1000,
			// multiplicative 0.1 and additive 50 that is 1000 + (long)(50 + 100.0) = 1150, and the
			// cast drops any fraction toward zero.
			result = (long) (characterClassBuff.mAdditive + scaled) + mFullHarvestQuantity;
		}
		return result;
	}

	public long previousHarvestQuantity() {
		CharacterClassBuff characterClassBuff = getBuff();
		long result = mPreviousHarvestQuantity;
		// Same buff rule as fullHarvestQuantity, applied to the previous harvest.
		if (characterClassBuff != null && !mIsBuffed) {
			long base = mPreviousHarvestQuantity;
			float scaled = base * characterClassBuff.mMultiplicative;
			result = (long) (characterClassBuff.mAdditive + scaled) + mPreviousHarvestQuantity;
		}
		return result;
	}

	public long actualHarvestQuantity() {
		CharacterClassBuff characterClassBuff = getBuff();
		long result = mActualHarvestQuantity;
		// Same buff rule as fullHarvestQuantity, applied to the actual harvest.
		if (characterClassBuff != null && !mIsBuffed) {
			long base = mActualHarvestQuantity;
			float scaled = base * characterClassBuff.mMultiplicative;
			result = (long) (characterClassBuff.mAdditive + scaled) + mActualHarvestQuantity;
		}
		return result;
	}

	public long nextHarvestQuantity() {
		CharacterClassBuff characterClassBuff = getBuff();
		long result = mNextHarvestQuantity;
		// Same buff rule as fullHarvestQuantity, applied to the next harvest.
		if (characterClassBuff != null && !mIsBuffed) {
			long base = mNextHarvestQuantity;
			float scaled = base * characterClassBuff.mMultiplicative;
			result = (long) (characterClassBuff.mAdditive + scaled) + mNextHarvestQuantity;
		}
		return result;
	}

	public String getNextEnhancementDetails() {
		// A non-null multiplicative wins and is shown as a percent change: 1.25 gives
		// Math.round(25.0) = 25, so "25%", while 0.9 gives "-10%".
		if (mNextEnhancementMultiplicative != null) {
			return Math.round((mNextEnhancementMultiplicative - 1) * 100) + "%";
		} else if (mNextEnhancementAdditive != null && (mNextEnhancementAdditive > 0)) {
			return "+" + Math.round(mNextEnhancementAdditive);
		} else {
			return mEnhancementType;
		}

	}
	
	public String getEnhancementDetails() {
		// Same display rules as getNextEnhancementDetails, applied to the current enhancement
		// fields.
		if (mEnhancementMultiplicative != null) {
			return Math.round((mEnhancementMultiplicative - 1) * 100) + "%";
		} else if (mEnhancementAdditive != null && (mEnhancementAdditive > 0)) {
			return "+" + Math.round(mEnhancementAdditive);
		} else {
			return mEnhancementType;
		}

	}

	public long getUpgradeMoneyCost() {
		return mUpgradeMoneyCost;
	}

    // Finds the player's building income buff for their character class, if any.
    private CharacterClassBuff getBuff() {
        // Reads the shared game state on every call, so the harvest getters follow whatever player
        // and class are current when they run.
        PlayerStatus targetPlayer = GameState.getInstance().player;

        if (targetPlayer.classBuffs != null) {
            for (CharacterClassBuff buff : targetPlayer.classBuffs) {
                // Type matching ignores letter case, and the first buff that also matches the
                // player's class id wins; later matches are never looked at.
                if (buff.mBuffType.equalsIgnoreCase("building_income")
                        && buff.mCharacterClassId == targetPlayer.player.mCharacterClassId) {

                    return buff;
                }
            }
        }
        return null;
    }
	
}
