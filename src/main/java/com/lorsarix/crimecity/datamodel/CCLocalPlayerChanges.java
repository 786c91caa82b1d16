/*
 * Accumulates changes to player stats (gold, money, respect, mafia, energy, stamina, experience,
 * level, stat caps, attack, defense, skill points, lockboxes) plus per-item quantity deltas,
 * serialised to JSON with a fixed type tag. A caller starts from the all-zero constructor and
 * folds further change sets in with addPlayerChanges. That method adds field by field and merges
 * item deltas by id. toString gives a one-line summary of the scalar fields only.
 */
package com.lorsarix.crimecity.datamodel;

import java.io.Serializable;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class CCLocalPlayerChanges implements Serializable {
    @JsonIgnore
    private static final long serialVersionUID = 1L;

    @JsonProperty("gold")
    public int mGold;

    @JsonProperty("money")
    public int mMoney;

    @JsonProperty("respect")
    public int mRespect;

    @JsonProperty("mafia")
    public int mMafia;

    @JsonProperty("energy")
    public int mEnergy;

    @JsonProperty("stamina")
    public int mStamina;

    @JsonProperty("experience")
    public int mExperience;

    @JsonProperty("level")
    public int mLevel;

    @JsonProperty("maxEnergy")
    public int mMaxEnergy;

    @JsonProperty("maxStamina")
    public int mMaxStamina;

    @JsonProperty("defense")
    public int mDefense;

    @JsonProperty("attack")
    public int mAttack;

    @JsonProperty("skillPoints")
    public int mSkillPoints;

    @JsonProperty("lockboxes")
    public int mLockboxes;

    /**
     * Set to the fixed tag "player.CCLocalPlayerChanges" by the constructor and written to JSON as
     * "_explicitType".
     */
    @JsonProperty("_explicitType")
    public final String mExplicitType;

    /**
     * Maps item id to quantity change; an id absent from the map means no change for that item.
     */
    @JsonProperty("player_item_quantity_deltas")
    public HashMap<Integer, Integer> mItemQuantityDeltas;

    public CCLocalPlayerChanges() {
        this.mExplicitType = "player.CCLocalPlayerChanges";

        // Java already zeroes int fields; these assignments only spell out the starting state.
        mGold = 0;
        mMoney = 0;
        mRespect = 0;
        mMafia = 0;
        mEnergy = 0;
        mStamina = 0;
        mExperience = 0;
        mLevel = 0;
        mMaxEnergy = 0;
        mMaxStamina = 0;
        mDefense = 0;
        mAttack = 0;
        mSkillPoints = 0;
        mLockboxes = 0;
        // Created here so addPlayerChanges can iterate this map and the argument's map without
        // null checks, provided neither has been replaced with null.
        mItemQuantityDeltas = new HashMap<Integer, Integer>();
    }

    /**
     * Adds every delta into this object; the argument is only read. For example, gold 5 plus gold
     * 3 gives 8. Sums past Integer.MAX_VALUE wrap around.
     */
    public void addPlayerChanges(CCLocalPlayerChanges playerUpdates) {
        mGold += playerUpdates.mGold;
        mMoney += playerUpdates.mMoney;
        mRespect += playerUpdates.mRespect;
        mEnergy += playerUpdates.mEnergy;
        mStamina += playerUpdates.mStamina;
        mExperience += playerUpdates.mExperience;
        mLevel += playerUpdates.mLevel;
        mMaxEnergy += playerUpdates.mMaxEnergy;
        mMaxStamina += playerUpdates.mMaxStamina;
        mDefense += playerUpdates.mDefense;
        mAttack += playerUpdates.mAttack;
        mMafia += playerUpdates.mMafia;
        mSkillPoints += playerUpdates.mSkillPoints;

        // Merging {7: 2} with {7: -1, 9: 4} gives {7: 1, 9: 4}; an entry that sums to 0 stays in
        // the map.
        for (Integer itemId : playerUpdates.mItemQuantityDeltas.keySet()) {
            if (mItemQuantityDeltas.containsKey(itemId)) {
                final int prevQuantity = mItemQuantityDeltas.get(itemId);
                mItemQuantityDeltas.put(itemId, prevQuantity + playerUpdates.mItemQuantityDeltas.get(itemId));
            } else {
                mItemQuantityDeltas.put(itemId, playerUpdates.mItemQuantityDeltas.get(itemId));
            }
        }

        mLockboxes += playerUpdates.mLockboxes;
    }

    @Override
    public String toString() {
        // Item deltas and the type tag are not included.
        return "gold " + mGold +
                " money " + mMoney +
                " respect " + mRespect +
                " energy " + mEnergy +
                " stamina " + mStamina +
                " experience " + mExperience +
                " level " + mLevel +
                " max energy " + mMaxEnergy +
                " max stamina " + mMaxStamina +
                " defense " + mDefense +
                " attack " + mAttack +
                " mafia " + mMafia +
                " skill points " + mSkillPoints +
                " lockboxes " + mLockboxes;
    }
}
