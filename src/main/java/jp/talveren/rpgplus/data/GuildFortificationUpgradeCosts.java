/*
 * One resource cost for upgrading a fortification type to a given level; it names the resource
 * both by string and by numeric id, along with the amount.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class GuildFortificationUpgradeCosts {

    @JsonProperty("resource_type")
    public String mResourceType = "";
    @JsonProperty("id")
    public int mId;
    @JsonProperty("resource_amount")
    public long mResourceAmount = 0;
    @JsonProperty("resource_type_id")
    public int mResourceTypeId;
    @JsonProperty("type")
    public int type;
    @JsonProperty("level")
    public int mLevel;
}
