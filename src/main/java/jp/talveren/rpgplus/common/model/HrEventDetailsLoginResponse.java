/*
 * Builds the event, weapon and stats models from an already-parsed Jackson tree rather than from a
 * token stream.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

public class HrEventDetailsLoginResponse
{
    
    @JsonProperty("event")
    public HrEventResponse event;
    @JsonProperty("player_weapon")
    public HrPlayerWeapon  playerWeapon;
    @JsonProperty("player_stats")
    public HrPlayerStats   playerStats;
    
    public HrEventDetailsLoginResponse(JsonNode hrEventNode) {
        // A missing or JSON-null root leaves all three fields null; otherwise get() returns null
        // for an absent child key, which the HrEventResponse and HrPlayerStats constructors turn
        // into default values.
        if (hrEventNode == null || hrEventNode.isNull()) {
            this.event = null;
            this.playerWeapon = null;
            this.playerStats = null;
            return;
        }

        this.event = new HrEventResponse(hrEventNode.get("event"));
        this.playerWeapon = new HrPlayerWeapon(hrEventNode.get("player_weapon"));
        this.playerStats = new HrPlayerStats(hrEventNode.get("player_stats"));
    }
}
