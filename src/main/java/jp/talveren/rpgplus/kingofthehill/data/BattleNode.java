/*
 * Parsed battle result for one node, which looks up its Node lazily in KingHillState's current
 * war.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import unnamed.KingHillState;

public class BattleNode {

    @JsonProperty("node_id")
    public Integer nodeId;

    @JsonProperty("points")
    public long points;

    @JsonProperty("winner")
    public String winnerGuildId;

    @JsonProperty("time_created")
    public Date timeCreated;

    @JsonIgnore
    private Node node;

    /**
     * Searches the war's regular nodes by nodeId first, then its hotspot nodes, and caches the
     * first match. With no current war or no match it returns null and searches again on the next
     * call.
     */
    public Node getNode() {
        if (node == null) {
            KingHillState kingHillState = KingHillState.getInstance();
            if (kingHillState.currentWar != null) {
                node = kingHillState.currentWar.nodes.get(nodeId);
                if (node == null) {
                    node = kingHillState.currentWar.hotspotNodes.get(nodeId);
                }
            }
        }
        return node;
    }
}
