/*
 * Holds the player and guild leaderboard rewards reported once a tournament event is over.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GuildTournamentEventOverInfo {

    @JsonProperty("player_leaderboard_rewards")
    public GuildTournamentRewardWon playerLeaderboardRewards;

    @JsonProperty("guild_leaderboard_rewards")
    public GuildTournamentRewardWon guildLeaderboardRewards;

}
