/*
 * Names and id attached to a leaderboard line. guildName is a guild's own name; playerGuildName is
 * the guild a player belongs to.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LeaderboardMetadata {

    @JsonProperty("player_id")
    public String playerId;

    @JsonProperty("username")
    public String playerName;

    @JsonProperty("name")
    public String guildName;

    @JsonProperty("guild_name")
    public String playerGuildName;
}
