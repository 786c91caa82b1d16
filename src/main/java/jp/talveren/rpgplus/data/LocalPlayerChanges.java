/*
 * Accumulates local changes to the player as deltas. Each numeric field and each item-map entry
 * holds an amount to add, starting at zero. Jackson writes them under the snake_case names in the
 * annotations, together with a fixed type tag. addPlayerChanges folds another delta into this one
 * field by field, so several changes can be merged into one. toString renders the scalar totals as
 * readable text.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Class that encapsulates the changes being made locally to the player.
 */
public final class LocalPlayerChanges implements Serializable {
    @JsonIgnore
    private static final long serialVersionUID = 1L;

    /**
     * Constant type tag, final so every instance serializes the same _explicitType value; merging
     * and toString both ignore it.
     */
    @JsonProperty("_explicitType")
    public final String mExplicitType = "player.CCLocalPlayerChanges";

    @JsonProperty("gold")
    public long mGold = 0;
    @JsonProperty("money")
    public long mMoney = 0;
    @JsonProperty("respect")
    public long mRespect = 0;
    @JsonProperty("mafia")
    public int mMafia = 0;
    @JsonProperty("energy")
    public int mEnergy = 0;
    @JsonProperty("stamina")
    public int mStamina = 0;
    @JsonProperty("experience")
    public int mExperience = 0;
    @JsonProperty("level")
    public int mLevel = 0;
    @JsonProperty("maxEnergy")
    public int mMaxEnergy = 0;
    @JsonProperty("maxStamina")
    public int mMaxStamina = 0;
    @JsonProperty("defense")
    public int mDefense = 0;
    @JsonProperty("attack")
    public int mAttack = 0;
    @JsonProperty("skillPoints")
    public int mSkillPoints = 0;
    @JsonProperty("lockboxes")
    public int mLockboxes = 0;

    /**
     * Maps item id to quantity change; an absent id means no change, and merging adds values per
     * id instead of replacing them.
     */
    @JsonProperty("player_item_quantity_deltas")
    public HashMap<Integer, Long> mItemQuantityDeltas = new HashMap<Integer, Long>();

    public LocalPlayerChanges() {
    }

    /**
     * Adds every numeric field of playerDelta into this object and leaves playerDelta unchanged.
     * The int and long sums wrap silently on overflow, and a null argument throws
     * NullPointerException at the first read.
     */
    public final void addPlayerChanges(LocalPlayerChanges playerDelta) {
        mGold += playerDelta.mGold;
        mMoney += playerDelta.mMoney;
        mRespect += playerDelta.mRespect;

        mEnergy += playerDelta.mEnergy;
        mStamina += playerDelta.mStamina;

        mExperience += playerDelta.mExperience;
        mLevel += playerDelta.mLevel;

        mMaxEnergy += playerDelta.mMaxEnergy;
        mMaxStamina += playerDelta.mMaxStamina;

        mDefense += playerDelta.mDefense;
        mAttack += playerDelta.mAttack;

        mMafia += playerDelta.mMafia;
        
        mSkillPoints += playerDelta.mSkillPoints;

        // Merges item deltas per key: with this map holding {5=3} and the argument {5=-1, 7=2},
        // the result is {5=2, 7=2}, and keys found only in this map stay as they are.
        for (Integer key : playerDelta.mItemQuantityDeltas.keySet()) {
            if (mItemQuantityDeltas.containsKey(key)) {
                mItemQuantityDeltas.put(key, mItemQuantityDeltas.get(key) + playerDelta.mItemQuantityDeltas.get(key));
            }
            else {
                mItemQuantityDeltas.put(key, playerDelta.mItemQuantityDeltas.get(key));
            }
        }

        mLockboxes += playerDelta.mLockboxes;
    }

    @Override
    public final String toString() {
        // Prints the fourteen scalar fields only; the item map and the type tag are left out.
        StringBuilder builder = new StringBuilder();
        builder.append("gold ").append(mGold).append(" money ").append(mMoney);
        builder.append(" respect ").append(mRespect).append(" energy ").append(mEnergy);
        builder.append(" stamina ").append(mStamina).append(" experience ").append(mExperience);
        builder.append(" level ").append(mLevel).append(" max energy ").append(mMaxEnergy);
        builder.append(" max stamina ").append(mMaxStamina).append(" defense ").append(mDefense);
        builder.append(" attack ").append(mAttack).append(" mafia ").append(mMafia);
        builder.append(" skill points ").append(mSkillPoints).append(" lockboxes ").append(mLockboxes);
        return builder.toString();
    }
}
