/*
 * Jackson-mapped record for one fortification in a guild-versus-guild war. It holds the ids
 * linking it to its war and guild, its name and numeric type, its current and maximum health, its
 * level, and whether it is active.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("UnusedDeclaration")
public final class WorldDominationGVGWarFortification {

    @JsonProperty("gvg_war_id")
    public long mGvgWarId;

    @JsonProperty("fortification_id")
    public long mFortificationId;

    @JsonProperty("guild_id")
    public String mGuildId;

    @JsonProperty("fortification_name")
    public String name;

    @JsonProperty("type")
    public int type;

    @JsonProperty("fortification_max_health")
    public int mFortificationMaxHealth;

    @JsonProperty("fortification_level")
    public int mFortificationLevel;

    @JsonProperty("fortification_health")
    public int mFortificationHealth;

    @JsonProperty("is_active")
    public boolean mIsActive;
}
