/*
 * Progress of one guild in one war: points earned so far plus the base and current shield amounts,
 * each read from its key.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WorldDominationGVGWarProgress {

    @JsonProperty("gvg_war_id")
    public long mGvgWarId;

    @JsonProperty("guild_id")
    public String mGuildId;

    @JsonProperty("wd_points")
    public long mWdPoints;

    @JsonProperty("shield_base_amount")
    public long mShieldBaseAmount;

    @JsonProperty("shield_amount")
    public long mShieldAmount;
}
