/*
 * One strike against fortifications, holding its result counters and the fortification list sent
 * with it, both read from JSON.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class AttackFortificationStrikeResult
{
    @JsonProperty("attack_result")
    public AttackFortificationResult              mAttackResult;
    @JsonProperty("fortifications")
    public ArrayList<WorldDominationGVGWarFortification> mFortifications;
}
