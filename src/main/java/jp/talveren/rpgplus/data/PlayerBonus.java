package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A representation of a player bonus/penalty.
 */
public final class PlayerBonus {

    @JsonProperty("is_increase")
    public boolean mIsIncrease;

    /**
     * The multiplier is a float, so large or fractional values carry float precision only.
     */
    @JsonProperty("multiplier")
    public float mMultiplier;

    @JsonProperty("amount")
    public long mAmount;

    public PlayerBonus() {
        // JSON deserialization.
    }

    /**
     * All three values are stored as given. No range checks are applied to the amount or the
     * multiplier.
     */
    public PlayerBonus(long amount, boolean isIncrease, float multiplier) {
        mAmount = amount;
        mIsIncrease = isIncrease;
        mMultiplier = multiplier;
    }

    /**
     * Construct a bonus with an amount of zero and a multiplier of one.
     *
     * @param isIncrease True if it's an increase else false.
     */
    public PlayerBonus(boolean isIncrease) {
        // With amount 0 and multiplier 1, this bonus leaves a value unchanged if applied as amount
        // plus value times multiplier.
        mAmount = 0;
        mIsIncrease = isIncrease;
        mMultiplier = 1;
    }
}
