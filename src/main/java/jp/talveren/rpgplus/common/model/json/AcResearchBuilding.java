/*
 * Jackson-bound model of a research building: it adds to the AcBaseBuilding fields the research
 * now running and the researches on offer, grouped by category.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public final class AcResearchBuilding extends AcBaseBuilding implements Serializable {

    @JsonProperty("active_research")
    public AcGuildResearchActive activeResearch;
    @JsonProperty("research_list")
    public AcGuildResearchList   researchList;

    /**
     * Groups the available researches under the JSON keys "Boosts", "Resources" and "Time", each
     * holding a list of AcGuildResearch entries.
     */
    public final class AcGuildResearchList implements Serializable {

        @JsonProperty("Boosts")
        public ArrayList<AcGuildResearch> boosts;
        @JsonProperty("Resources")
        public ArrayList<AcGuildResearch> resources;
        @JsonProperty("Time")
        public ArrayList<AcGuildResearch> time;
    }
}
