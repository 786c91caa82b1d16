package jp.talveren.rpgplus.game.datamodel;

import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.data.PlayerBonus;
import jp.talveren.rpgplus.data.databaserow.BonusType;

import unnamed.ServerClock;

public class PlayerBonuses {
    // Maps bonus type keys to bonus multipliers
    private final Map<String, BonusFactors> mBonusMap = new HashMap<String, BonusFactors>();

    /**
     * Applies a bonus, if any, to the supplied value and returns the adjusted value or the value if no bonus applies.
     * 
     * @param bonusTypeKey
     *            the BonusType which may or may not have an associated bonus
     * @param value
     *            the value which should be adjusted
     * @return the adjusted value or the given value if no bonus applies
     */
    public float apply(String bonusTypeKey, float value) {
        // Lookup is synchronized on the map; update() clears and refills it under the same lock.
        synchronized (mBonusMap) {
            BonusFactors factors = mBonusMap.get(bonusTypeKey);
            if (factors != null) {
                value = apply(factors, value);
            }
        }
        return value;
    }

    /**
     * With multiplyFirst, value 100, multiplier 1.5 and amount 10 give 160; otherwise (100 + 10) *
     * 1.5 = 165.
     */
    public float apply(BonusFactors factors, float value) {
        float modifiedValue;
        PlayerBonus playerBonus = factors.getPlayerBonus();
        if (playerBonus.multiplyFirst) {
            // Multiply the value first, then add the bonus amount.
            modifiedValue = value * playerBonus.multiplier + playerBonus.amount;
        } else {
            // Add the bonus amount first, then multiply.
            modifiedValue = (value + playerBonus.amount) * playerBonus.multiplier;
        }
        return modifiedValue;
    }

    /**
     * Returns the number of bonuses currently available.
     */
    public int count() {
        return mBonusMap.size();
    }
    
    /**
     * Gets the bonus map containing player bonuses.
     * @return The bonus map.
     */
    public Map<String, BonusFactors> getBonusMap() {
        // Returns the live map, not a copy; changes made through it affect apply().
        return mBonusMap;
    }

    /**
     * Clears the bonus map and populates it with all PlayerBonus objects attached to a known BonusType. Any
     * PlayerBonus objects that cannot be associated to a BonusType are omitted.
     * 
     * @param bonuses
     *            all PlayerBonuses that should be applied
     */
    public void update(Map<String, PlayerBonus> bonuses) {
        // Only bonus types that ServerClock knows about are kept; bonuses with other keys are
        // dropped.
        synchronized (mBonusMap) {
            mBonusMap.clear();

            for (BonusType bonusType : ServerClock.getBonusTypes()) {
                PlayerBonus playerBonus = bonuses.get(bonusType.key);
                if (playerBonus != null) {
                    BonusFactors factor = new BonusFactors(bonusType, playerBonus);
                    mBonusMap.put(bonusType.key, factor);
                }
            }
        }
    }

    public static class BonusFactors {
        private final BonusType mBonusType;
        private final PlayerBonus mPlayerBonus;
        private static final String PLUS_SIGN = "+";

        public BonusFactors(BonusType bonusType, PlayerBonus playerBonus) {
            mBonusType = bonusType;
            mPlayerBonus = playerBonus;
        }

        public PlayerBonus getPlayerBonus() {
            return mPlayerBonus;
        }
        
        public BonusType getBonusType() {
            return mBonusType;
        }

        public String getDisplayAmountValue() {
            if (mPlayerBonus.multiplyFirst) {
                // A "+" is shown only in multiply-first mode; in the other mode a positive amount
                // shows with no sign.
                return PLUS_SIGN + mPlayerBonus.amount;
            } else {
                return "" + mPlayerBonus.amount;
            }
        }

        public String getDisplayPercentValue() {
            if (mPlayerBonus.multiplyFirst) {
                // Multiplier 1.25 gives "+25%". A multiplier below 1 gives a negative number after
                // the plus, e.g. "+-10%".
                return PLUS_SIGN + Math.round(((mPlayerBonus.multiplier - 1) * 100)) + "%";
            } else {
                return Math.round(((mPlayerBonus.multiplier - 1) * 100)) + "%";
            }
        }
    }

}
