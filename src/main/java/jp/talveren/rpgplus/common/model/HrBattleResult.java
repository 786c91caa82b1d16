/*
 * Plain data holder for one battle's outcome, with no behaviour of its own: Jackson binds each
 * public field to the snake_case key named in its @JsonProperty annotation. The fields fall into
 * attacker figures, defender figures, the win flag with alternative-player data, and context such
 * as event, chain, elapsed time and battle type. Implementing Serializable lets an instance go
 * through Java object serialization.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class HrBattleResult implements Serializable
{
    /**
     * Role codes 1 to 3; nothing in this class reads them, and roleType is filled straight from
     * JSON without being checked against them.
     */
    public static final int ROLE_TYPE_ATTACKER = 1;
    public static final int ROLE_TYPE_DEFENDER = 2;
    public static final int ROLE_TYPE_HELPED = 3;

    /**
     * When a key is missing from the JSON, Jackson leaves the field at its Java default, so
     * strings stay null and numbers stay 0 or 0.0.
     */
    @JsonProperty("attacker_id")
    public String          attackerId;
    @JsonProperty("attacker_username")
    public String          attackerUsername;
    @JsonProperty("attacker_level")
    public int             attackerLevel;
    /**
     * Bonus values are kept as float exactly as received; nothing here combines them with
     * attackerAttack or attackerAttackTotal.
     */
    @JsonProperty("attacker_retry_bonus")
    public float           attackerRetryBonus;
    @JsonProperty("attacker_attack")
    public long            attackerAttack;
    /**
     * Attack figures use long, so totals above the int maximum of 2,147,483,647 still bind without
     * overflow.
     */
    @JsonProperty("attacker_attack_total")
    public long            attackerAttackTotal;
    @JsonProperty("attacker_team_equip_attack_bonus")
    public float           attackerTeamEquipAttackBonus;
    @JsonProperty("attacker_attack_bonus")
    public float           attackerAttackBonus;
    @JsonProperty("attacker_random_bonus")
    public float           attackerRandomBonus;
    @JsonProperty("attacker_hate_point")
    public long            attackerHatePoint;
    @JsonProperty("attacker_hate_point_rewarded")
    public long            attackerHatePointRewarded;
    @JsonProperty("attacker_respect_rewarded")
    public long            attackerRespectRewarded;
    @JsonProperty("attacker_money_rewarded")
    public long            attackerMoneyRewarded;
    @JsonProperty("attacker_image_base_cache_key")
    public String          attackerImageBaseCacheKey;
    @JsonProperty("attacker_stamina_consumed")
    public int             attackerStaminaConsumed;
    @JsonProperty("attacker_loot_item_id")
    public int             attackerLootItemId;
    @JsonProperty("attacker_loot_item_quantity")
    public int             attackerLootItemQuantity;
    @JsonProperty("attacker_loot_image_base_cache_key")
    public String          attackerLootImageBaseCacheKey;
    @JsonProperty("attacker_first_strike_bonus")
    public int             attackerFirstStrikeBonus;

    @JsonProperty("defender_id")
    public String          defenderId;
    @JsonProperty("defender_username")
    public String          defenderUsername;
    @JsonProperty("defender_level")
    public int             defenderLevel;
    @JsonProperty("defender_defense")
    public long            defenderDefense;
    @JsonProperty("defender_defense_total")
    public long            defenderDefenseTotal;
    @JsonProperty("defender_team_equip_defense_bonus")
    public float           defenderTeamEquipDefenseBonus;
    @JsonProperty("defender_defense_bonus")
    public float           defenderDefenseBonus;
    @JsonProperty("defender_hate_point")
    public long            defenderHatePoint;
    @JsonProperty("defender_hate_point_rewarded")
    public long            defenderHatePointRewarded;
    @JsonProperty("defender_image_base_cache_key")
    public String          defenderImageBaseCacheKey;

    /**
     * The explicit annotation fixes the key as is_player_win, so the "is" prefix on the field name
     * plays no part in the binding.
     */
    @JsonProperty("is_player_win")
    public boolean         isPlayerWin;
    @JsonProperty("alternative_player_id")
    public String          alternativePlayerId;
    @JsonProperty("player_hate_point_rewarded")
    public long            playerHatePointRewarded;

    @JsonProperty("player_id")
    public String          playerId;
    @JsonProperty("role_type")
    public int             roleType;
    @JsonProperty("event_id")
    public int             eventId;
    /**
     * The battle date stays the raw string from the payload; no parsing or time zone handling
     * happens here.
     */
    @JsonProperty("battle_date")
    public String          battleDate;
    @JsonProperty("chain")
    public int             chain;
    @JsonProperty("next_retry_bonus")
    public float           nextRetryBonus;
    @JsonProperty("elapsed_seconds")
    public int             elapsedSeconds;
    @JsonProperty("opponent_bonus")
    public float           opponentBonus;

    @JsonProperty("battle_type")
    public int             battleType;
}
