/*
 * Stats for one fortification type at one level as read from JSON; availability and upgradeability
 * arrive as ints, not booleans.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class GuildFortificationUpgrade {
    @JsonProperty("fortification_name")
    public String name;
    @JsonProperty("level")
    public int mLevel;
    @JsonProperty("hp")
    public int mHp;
    @JsonProperty("type")
    public int type;
    @JsonProperty("id")
    public int mId;
    @JsonProperty("is_available")
    public int mIsAvailable;
    @JsonProperty("is_upgradeable")
    public int mIsUpgradeable;
    
}
