/*
 * Holds one battle's outcome as Jackson binds it from snake_case JSON keys, with attacker stats,
 * defender stats and the rewards. Each field's wire name comes from its @JsonProperty, so a field
 * can be renamed without changing the JSON it reads. Being Serializable, a record can also be
 * written with Java serialization.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class BattleRecord implements Serializable {
    /**
     * Codes 1 to 3 name the possible roles, but roleType below is a plain int and nothing in this
     * class limits it to them.
     */
    public static final int ROLE_TYPE_ATTACKER = 1;
    public static final int ROLE_TYPE_DEFENDER = 2;
    public static final int ROLE_TYPE_HELPED = 3;
    /**
     * Stored as received; no field in this class is derived from this one.
     */
    @JsonProperty("next_retry_bonus")
    public float nextRetryBonus;
    @JsonProperty("attacker_username")
    public String attackerUsername;
    @JsonProperty("defender_username")
    public String defenderUsername;
    @JsonProperty("defender_image_base_cache_key")
    public String defenderImageCacheKey;
    @JsonProperty("elapsed_seconds")
    public int elapsedSeconds;
    @JsonProperty("battle_type")
    public int battleType;
    @JsonProperty("role_type")
    public int roleType;
    /**
     * Bound from the key is_player_win, not from the field name.
     */
    @JsonProperty("is_player_win")
    public boolean playerWon;
    @JsonProperty("player_hate_point_rewarded")
    public long hatePointRewarded;
    @JsonProperty("chain")
    public int chain;
    @JsonProperty("alternative_player_id")
    public String alternativePlayerId;
    @JsonProperty("attacker_stamina_consumed")
    public int attackerStaminaConsumed;
    @JsonProperty("attacker_level")
    public int attackerLevel;
    @JsonProperty("attacker_attack")
    public long attackerAttack;
    @JsonProperty("attacker_attack_bonus")
    public float attackerAttackBonus;
    @JsonProperty("attacker_random_bonus")
    public float attackerRandomBonus;
    @JsonProperty("attacker_retry_bonus")
    public float attackerRetryBonus;
    @JsonProperty("attacker_team_equip_attack_bonus")
    public float attackerTeamEquipAttackBonus;
    /**
     * Kept as sent; this class never computes it from attackerAttack and the float bonus fields
     * above.
     */
    @JsonProperty("attacker_attack_total")
    public long attackerAttackTotal;
    @JsonProperty("attacker_hate_point")
    public long attackerHatePoint;
    @JsonProperty("attacker_money_rewarded")
    public long attackerMoneyRewarded;
    @JsonProperty("attacker_respect_rewarded")
    public long attackerRespectRewarded;
    @JsonProperty("attacker_loot_item_quantity")
    public int attackerLootItemQuantity;
    @JsonProperty("attacker_loot_image_base_cache_key")
    public String attackerLootImageCacheKey;
    @JsonProperty("attacker_first_strike_bonus")
    public int attackerFirstStrikeBonus;
    /**
     * Kept as a String even though the defender's level and stats are numeric.
     */
    @JsonProperty("defender_id")
    public String defenderId;
    @JsonProperty("defender_level")
    public int defenderLevel;
    @JsonProperty("defender_defense")
    public long defenderDefense;
    @JsonProperty("defender_defense_bonus")
    public float defenderDefenseBonus;
    @JsonProperty("defender_team_equip_defense_bonus")
    public float defenderTeamEquipDefenseBonus;
    /**
     * Kept as sent, like attackerAttackTotal; it is not recomputed from defenderDefense and its
     * bonuses.
     */
    @JsonProperty("defender_defense_total")
    public long defenderDefenseTotal;
}
