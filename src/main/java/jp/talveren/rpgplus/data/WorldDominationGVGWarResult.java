package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Result of a finished war; mGuilds has no JSON mapping and is only filled in code.
 */
public class WorldDominationGVGWarResult {

    @JsonProperty("gvg_war_id")
    public long mGvGWarId;

    @JsonProperty("my_guild_id")
    public String mMyGuildId;

    public ArrayList<WorldDominationGVGWarGuildResult> mGuilds;

    /**
     * Fills this object with fixed sample data for two guilds, replacing any current values; both
     * ranks stay 0 and image keys are empty.
     */
    public void fakeWarResult() {
        mGvGWarId = 325743296;
        mMyGuildId = "443360065185801345";
        mGuilds = new ArrayList<>();

        WorldDominationGVGWarGuildResult attackHere = new WorldDominationGVGWarGuildResult();
        attackHere.mGuildId = "443360065185801345";
        attackHere.mGuildName = "android13";
        attackHere.mWdPointsGained = 0;
        attackHere.mWdTotalPointsGained = 747;
        attackHere.mGuildRank = 0;
        attackHere.mBaseImageCacheKey = "";
        mGuilds.add(attackHere);

        WorldDominationGVGWarGuildResult attackHere2 = new WorldDominationGVGWarGuildResult();
        attackHere2.mGuildId = "7030380726078551984";
        attackHere2.mGuildName = "Ios4";
        attackHere2.mWdPointsGained = 2262;
        attackHere2.mWdTotalPointsGained = 10366;
        attackHere2.mGuildRank = 0;
        attackHere2.mBaseImageCacheKey = "";
        mGuilds.add(attackHere2);
    }


}
