/*
 * Request body naming a guild and the leaderboards whose member standings are asked for, written
 * under snake_case JSON keys.
 */
package jp.talveren.rpgplus.data;

import java.util.ArrayList;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GuildTournamentMembersParam {



    @JsonProperty("guild_id")
    public String guildId;

    @JsonProperty("leaderboard_ids")
    public ArrayList<String> leaderboardIds;



    /**
     * The leaderboard ids come first and the guild id second, so callers must pass the arguments
     * in that order.
     */
    public GuildTournamentMembersParam(ArrayList<String> leaderboardIds, String guildId) {
        this.leaderboardIds = leaderboardIds;
        this.guildId = guildId;
    }

}
