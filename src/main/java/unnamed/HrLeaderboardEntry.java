/*
 * Holds one leaderboard row as Jackson binds it, mapping the JSON keys score, id, name and rank
 * onto these fields.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Entry in the leader board list
 */
public final class HrLeaderboardEntry {
    @JsonProperty("score")
    public long      score;
    @JsonProperty("id")
    public String    playerId;
    @JsonProperty("name")
    public String    name;
    @JsonProperty("rank")
    public int       rank;

}
