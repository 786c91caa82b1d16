/*
 * Adds to the base alliance city building the current material production, read from the
 * "current_production" key.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * {@link AcBaseBuilding} that can produce materials
 */
public final class AcMaterialBuilding extends AcBaseBuilding implements Serializable {

    @JsonProperty("current_production")
    public AcGuildProduceAcMaterial currentProduction;
}
