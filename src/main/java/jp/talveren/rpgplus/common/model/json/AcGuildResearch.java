/*
 * Serializable guild research record bound by Jackson: the research id, its current and max level,
 * and an upgrade id. It has no hand-written parse method.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class AcGuildResearch implements Serializable {

    @JsonProperty("research_id")
    public int researchId;

    @JsonProperty("level")
    public int level;

    @JsonProperty("max_level")
    public int maxLevel;

    @JsonProperty("research_upgrade_id")
    public int researchUpgradeId;
}
