/*
 * Request body naming the entities and leaderboards to fetch, serialized under snake_case JSON
 * keys.
 */
package jp.talveren.rpgplus.data;

import java.util.ArrayList;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GuildTournamentParam {

    @JsonProperty("entity_ids")
    public ArrayList<String> entityIds;

    @JsonProperty("leaderboard_ids")
    public ArrayList<Long> leaderboardIds;

    /**
     * Leaderboard ids are Longs here and come before the entity ids in the argument list.
     */
    public GuildTournamentParam(ArrayList<Long> leaderboardIds, ArrayList<String> entityIds) {
        this.leaderboardIds = leaderboardIds;
        this.entityIds = entityIds;
    }

}
