/*
 * A guild's standing in the event: its id, point total, and counts of nodes and wars won.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class Guild {

    @JsonProperty("id")
    public String id;

    @JsonProperty("points")
    public Long points;

    @JsonProperty("node_wins")
    public Integer nodesWon;

    @JsonProperty("war_wins")
    public Integer warsWon;
}
