/*
 * Result of a deploy: player, guild and per-node guild point totals, plus the player record under
 * "kinghillplayer".
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Deploy {

    @JsonProperty("player_points")
    public Long playerPoints;

    @JsonProperty("guild_points")
    public Long guildPoints;

    @JsonProperty("node_guild_points")
    public Long nodeGuildPoints;

    @JsonProperty("kinghillplayer")
    public Player player;
}
