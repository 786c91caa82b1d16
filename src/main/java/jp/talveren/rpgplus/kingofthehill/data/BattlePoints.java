/*
 * Guild and player point totals recorded at one time, bound from snake_case JSON keys.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public final class BattlePoints {

    @JsonProperty("guild_points")
    public Long guildPoints;

    @JsonProperty("player_points")
    public Long playerPoints;

    @JsonProperty("time_created")
    public Date timeCreated;
}
