/*
 * Plain data holder for a rival player's entry, with public fields bound by Jackson to the
 * snake_case keys named in each @JsonProperty. It has no methods, so unset fields keep Java
 * defaults: null strings and zero numbers.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HrRival {
    @JsonProperty("alternative_player_id")
    public String alternativePlayerId;
    @JsonProperty("alternative_player_name")
    public String alternativePlayerName;
    @JsonProperty("base_cache_key")
    public String baseCacheKey;
    @JsonProperty("chain")
    public int chain;
    @JsonProperty("elapsed_seconds")
    public int elapsedSeconds;
    @JsonProperty("hate_point")
    public long hatePoint;
    @JsonProperty("last_attack_date")
    public String lastAttackDate;
    @JsonProperty("level")
    public int level;
    @JsonProperty("name")
    public String name;
    @JsonProperty("player_id")
    public String playerId;
}
