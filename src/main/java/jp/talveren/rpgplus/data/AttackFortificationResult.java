/*
 * Holds the changes the server reports for one fortification attack: attacker points, attacker
 * money and damage to the enemy, each filled by Jackson from its JSON key.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AttackFortificationResult
{
    @JsonProperty("attacker_wd_points_change")
    public int mAttackerWdPointsChange;
    @JsonProperty("attacker_money_change")
    public int mAttackerMoneyChange;
    @JsonProperty("damage_to_enemy")
    public int mDamageToEnemy;

    /**
     * Adds each of the three counters of the given result into this one in place and leaves the
     * argument unchanged.
     */
    public void aggregate(AttackFortificationResult result)
    {
        this.mDamageToEnemy += result.mDamageToEnemy;
        this.mAttackerWdPointsChange += result.mAttackerWdPointsChange;
        this.mAttackerMoneyChange += result.mAttackerMoneyChange;
    }
}
