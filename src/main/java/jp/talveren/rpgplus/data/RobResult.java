/*
 * Robbery outcome that adds the defender's building and its id to the shared PvP result fields.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RobResult extends AbstractPvpResult {

    @JsonProperty("defender_building")
    public PlayerBuilding mDefenderBuilding;
    
    @JsonProperty("defender_building_id")
    public int mDefenderBuildingID;
}
