/*
 * Describes a tiered purchase pack, its availability and its timing, mapped from snake_case JSON
 * through org.codehaus.jackson annotations.
 */
package jp.talveren.rpgplus.data;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class TieredPack {

    @JsonProperty("id")
    public int id;

    @JsonProperty("name")
    public String name;

    @JsonProperty("start_time")
    public Date startTime;

    @JsonProperty("tiers_count")
    public int tiersCount;

    @JsonProperty("is_available")
    public boolean isAvailable;

    @JsonProperty("is_starter_pack")
    public boolean isStarterPack;

    /**
     * Like durationHours elsewhere in this package, this counts hours.
     */
    @JsonProperty("duration_hours")
    public int durationHours;

    @JsonProperty("min_player_level")
    public int minPlayerLevel;

}
