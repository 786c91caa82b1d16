/*
 * A guild's standing in a World Domination event, read by Jackson. It holds the guild's id, name
 * and tag, country, image key, event points, the id of its active war, and wars won and lost.
 * WorldDominationEventDetails uses it for both the event winner and the player's guild.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WorldDominationGuild {

    @JsonProperty("event_id")
    public int mEventId;

    @JsonProperty("guild_id")
    public String mGuildId;

    @JsonProperty("guild_name")
    public String mGuildName;

    @JsonProperty("guild_tag")
    public String mGuildTag;

    @JsonProperty("wd_points")
    public int mWDPoints;

    @JsonProperty("active_gvg_war_id")
    public int mActiveGvGWarId;

    @JsonProperty("stat_wars_won")
    public int mStatWarsWon;

    @JsonProperty("stat_wars_lost")
    public int mStatWarsLost;

    @JsonProperty("country_name")
    public String mCountryName;

    @JsonProperty("image_base_cache_key")
    public String mImageBaseCacheKey;

}
