/*
 * Hotspot bonus read by Jackson, giving a minimum and maximum defense reduction for one id.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WorldDominationHotspotBonus {
    @JsonProperty("id")
    public int id;

    @JsonProperty("max_defense_reduction")
    public int maxDefenseReduction;

    @JsonProperty("min_defense_reduction")
    public int minDefenseReduction;
}
