/*
 * Jackson-bound model of a resource building, adding to the AcBaseBuilding fields the production
 * now running and a PlayerAc05Resources record.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class AcResourceBuilding extends AcBaseBuilding implements Serializable {

    @JsonProperty("current_production")
    public AcGuildProduceAcResource currentProduction;

    @JsonProperty("player_ac05_resources")
    public PlayerAc05Resources playerAc05Resources;

}
