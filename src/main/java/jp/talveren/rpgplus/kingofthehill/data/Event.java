/*
 * Event settings bound from JSON. The JSON key names carry the units: duration is in hours, while
 * warDuration, endingCeaseFireTime and deployRegenerationDuration are in minutes.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * POJO representation of a King Hill Event.
 */
public final class Event {

    @JsonProperty("id")
    public Integer id;

    @JsonProperty("display_name")
    public String displayName;

    @JsonProperty("description")
    public String description;

    @JsonProperty("name")
    public String name;

    @JsonProperty("start_date")
    public Date startDate;

    @JsonProperty("duration_hours")
    public Integer duration;

    @JsonProperty("war_duration_minutes")
    public Integer warDuration;

    @JsonProperty("event_ending_cease_fire_time_in_mins")
    public Integer endingCeaseFireTime;

    @JsonProperty("deploy_regen_minutes")
    public Integer deployRegenerationDuration;

    @JsonProperty("deploy_cost")
    public Integer deployCost;

    @JsonProperty("battle_count")
    public Integer battleCount;

    @JsonProperty("refill_num_deploy")
    public Integer refillNumDeploy;

    /**
     * Boxed like the other numbers, so a missing key leaves null rather than 0.
     */
    @JsonProperty("max_units_per_deploy")
    public Integer maximumUnitsPerDeploy;

    @JsonProperty("max_deploy")
    public Integer maximumNumberOfDeploys;

    /**
     * A primitive, so it reads false when the key is absent.
     */
    @JsonProperty("is_available")
    public boolean isAvailable;
}
