package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A representation of the defense reduction range of a hotspot
 */
public final class DefenseReductionRange implements Serializable {
    @JsonProperty("id")
    public int reductionId;

    @JsonProperty("min_defense_reduction")
    public int minDefenseReduction;

    @JsonProperty("max_defense_reduction")
    public int maxDefenseReduction;
}
