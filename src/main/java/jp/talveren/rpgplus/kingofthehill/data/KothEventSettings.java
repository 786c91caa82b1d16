/*
 * Holds per-war unit deployment limits and their texts, which Jackson binds from the snake_case
 * JSON keys named in each annotation.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class KothEventSettings {

    /**
     * Integer rather than int, so a key missing from the JSON leaves this null instead of zero.
     */
    @JsonProperty("max_units_deploy_per_war")
    public Integer maxUnitsDeployPerWar;

    @JsonProperty("max_units_deploy_per_war_text")
    public String maxUnitsDeployPerWaText;

    @JsonProperty("max_units_display_threshold_per_war")
    public Integer maxUnitsDisplayThresholdPerWar;

    @JsonProperty("max_units_display_threshold_per_war_text")
    public String maxunitsDisplayThresholdPerWarText;

    @JsonProperty("max_units_deploy_per_war_try_again_text")
    public String maxUnitsDeployPerWarTryAgainText;
}
