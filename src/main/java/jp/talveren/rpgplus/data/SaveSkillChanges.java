package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Stat deltas reported back after skill points are spent. Serializable, so field changes affect
 * serialVersionUID compatibility.
 */
public final class SaveSkillChanges implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The changes in attack the player should have.
     */
    @JsonProperty("attack_increase")
    public int mDifferenceAttack;

    /**
     * The changes in defense the player should have.
     */
    @JsonProperty("defense_increase")
    public int mDifferenceDefense;

    /**
     * The changes in energy the player should have.
     */
    @JsonProperty("energy_increase")
    public int mDifferenceEnergy;

    /**
     * The changes in stamina the player should have.
     */
    @JsonProperty("stamina_increase")
    public int mDifferenceStamina;

    /**
     * The difference in skill points the player should have.
     */
    @JsonProperty("skill_points_spent")
    public int mDifferenceSkillPoints;
}
