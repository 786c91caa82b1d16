/*
 * War type read by Jackson with its point multiplier; three string constants name war types.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WorldDominationWarType {
    /**
     * These are Strings, so compare them to warType with equals.
     */
    public static final String LEGENDARY = "Legendary";
    public static final String EPIC = "Epic";
    public static final String PREMIUM = "Premium";

    @JsonProperty("id")
    public int id;

    @JsonProperty("war_type")
    public String warType;

    @JsonProperty("point_multiplier")
    public float pointMultiplier;

}
