/*
 * One strike in a command center attack, holding its result counters and a hotspot bonus, both
 * read from JSON.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import unnamed.DefenseReductionRange;

public class AttackCommandCenterStrikeResult
{
    @JsonProperty("hotspot_bonus")
    public DefenseReductionRange hotspotBonus;
    @JsonProperty("attack_result")
    public AttackCommandCenterResult mAttackResult;
}
