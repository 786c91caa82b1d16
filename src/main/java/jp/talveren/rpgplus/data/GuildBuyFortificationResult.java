/*
 * Result of buying a fortification: the updated fortification list and guild resource list, bound
 * from the "fortifications" and "guild_resources" keys.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public final class GuildBuyFortificationResult {
    @JsonProperty("fortifications")
    public ArrayList<GuildFortification> mFortificationList;
    @JsonProperty("guild_resources")
    public ArrayList<GuildResources> mResourcesList;
}
