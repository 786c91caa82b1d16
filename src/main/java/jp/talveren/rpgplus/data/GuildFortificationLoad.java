/*
 * Response for loading fortifications: the guild's current fortifications, the per-level upgrade
 * costs and the per-level upgrade stats, each under its own key.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public final class GuildFortificationLoad {
    @JsonProperty("guild_fortifications")
    public ArrayList<GuildFortification> mFortificationList;
    @JsonProperty("costs")
    public ArrayList<GuildFortificationUpgradeCosts> mCostsList;
    @JsonProperty("stats")
    public ArrayList<GuildFortificationUpgrade> mStatsList;

}
