/*
 * Abstract serializable base for building data bound by Jackson from JSON keys: the building id,
 * its current and max level, resources, materials, the next upgrade and a list of bonuses.
 * AcCommandCenter inherits these fields, and this class has no parse method of its own.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class AcBaseBuilding implements Serializable {

    @JsonProperty("ac_building_id")
    public int acBuildingId;
    @JsonProperty("building_level")
    public int buildingLevel;
    @JsonProperty("max_level")
    public int maxLevel;

    @JsonProperty("ac_resources")
    public AcResources acResources;

    @JsonProperty("ac_materials")
    public AcMaterials acMaterials;

    @JsonProperty("next_upgrade")
    public AcBuildingUpgrade nextUpgrade;

    @JsonProperty("bonuses")
    public ArrayList<AcResponseBonus> bonuses;

}
