package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The type and point multiplier of a war
 */
public final class WarPointMultiplier implements Serializable {
    @JsonProperty("id")
    public int warId;

    @JsonProperty("war_type")
    public String warType;

    @JsonProperty("point_multiplier")
    public float pointMultiplier;

    /**
     * The possible values for warType.
     */
    public static final String PREMIUM = "Premium";
    public static final String LEGENDARY = "Legendary";
    public static final String EPIC = "Epic";

}
