/*
 * Builds the event, the weapon and the stats from a JsonNode tree, handing each constructor the
 * child node found under its key.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

public final class PlayerStateNode {
    @JsonProperty("event")
    public HrEvent event;
    @JsonProperty("player_weapon")
    public HrRewardWeapon playerWeapon;
    @JsonProperty("player_stats")
    public HrPlayerStats playerStats;

    public PlayerStateNode(JsonNode node) {
        // A null or JSON-null node leaves all three fields null; otherwise all three are built
        // even when a key is missing, in which case get passes null to that constructor.
        if (node != null && !node.isNull()) {
            this.event = new HrEvent(node.get("event"));
            this.playerWeapon = new HrRewardWeapon(node.get("player_weapon"));
            this.playerStats = new HrPlayerStats(node.get("player_stats"));
        } else {
            this.event = null;
            this.playerWeapon = null;
            this.playerStats = null;
        }

    }
}
