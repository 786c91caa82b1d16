/*
 * Result of a finished war: the war id, the id of the player's own guild, and one result row per
 * guild.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WorldDominationGVGWarResult {

    @JsonProperty("gvg_war_id")
    public long mGvGWarId;

    @JsonProperty("my_guild_id")
    public String mMyGuildId;

    public ArrayList<WorldDominationGVGWarGuildResult> mGuilds;

    /**
     * Replaces every field with a fixed result of two guilds and discards the previous list. The
     * first row carries the same id as mMyGuildId, its total of 747 points set against the other
     * guild's 10366.
     */
    public void fakeWarResult() {
        mGvGWarId = 325743296;
        mMyGuildId = "443360065185801345";
        mGuilds = new ArrayList<>();

        WorldDominationGVGWarGuildResult myGuildResult = new WorldDominationGVGWarGuildResult();
        myGuildResult.mGuildId = "443360065185801345";
        myGuildResult.mGuildName = "android13";
        myGuildResult.mWdPointsGained = 0;
        myGuildResult.mWdTotalPointsGained = 747;
        myGuildResult.mGuildRank = 0;
        myGuildResult.mBaseImageCacheKey = "";
        mGuilds.add(myGuildResult);

        WorldDominationGVGWarGuildResult otherGuildResult = new WorldDominationGVGWarGuildResult();
        otherGuildResult.mGuildId = "7030380726078551984";
        otherGuildResult.mGuildName = "Ios4";
        otherGuildResult.mWdPointsGained = 2262;
        otherGuildResult.mWdTotalPointsGained = 10366;
        otherGuildResult.mGuildRank = 0;
        otherGuildResult.mBaseImageCacheKey = "";
        mGuilds.add(otherGuildResult);
    }


}
