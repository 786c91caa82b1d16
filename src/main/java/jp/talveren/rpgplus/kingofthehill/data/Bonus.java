/*
 * Named percentage bonus tied to a unit type, bound from JSON by Jackson.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class Bonus {

    @JsonProperty("percent")
    public Integer percentage;

    @JsonProperty("unit_type")
    public String unitType;

    @JsonProperty("name")
    public String name;
}
