/*
 * Per-guild row of a war result: id, name, image key, rank, points from this war, running total
 * and victory bonus.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WorldDominationGVGWarGuildResult {

    @JsonProperty("guild_id")
    public String mGuildId;

    @JsonProperty("guild_rank")
    public int mGuildRank;

    @JsonProperty("guild_name")
    public String mGuildName;

    @JsonProperty("base_image_cache_key")
    public String mBaseImageCacheKey;

    /**
     * war_wd_points is the gain from this war alone, while total_wd_points is the guild's running
     * total.
     */
    @JsonProperty("war_wd_points")
    public int mWdPointsGained;

    @JsonProperty("total_wd_points")
    public int mWdTotalPointsGained;

    @JsonProperty("victory_bonus")
    public int mVictoryBonus;


}
