/*
 * One player's record in a World Domination event, read by Jackson. It holds guild, event and
 * player ids, event points, wars and battles won and lost, and attacks won.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class WorldDominationPlayer {

    @JsonProperty("guild_id")
    public String mGuildId;

    @JsonProperty("event_id")
    public long mEventId;

    @JsonProperty("player_id")
    public String mPlayerId;

    @JsonProperty("wd_points")
    public long mWdPoints;

    @JsonProperty("stat_wars_won")
    public long mStatWarsWon;

    @JsonProperty("stat_wars_lost")
    public long mStatWarsLost;

    @JsonProperty("stat_battles_won")
    public long mStatBattlesWon;

    @JsonProperty("stat_battles_lost")
    public long mStatBattlesLost;

    @JsonProperty("stat_attacks_won")
    public long mStatAttacksWon;
}
