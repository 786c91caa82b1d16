/*
 * A guild member's id and username, plus the cache keys for base and outfit images, bound from
 * JSON.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class GuildMember {

    @JsonProperty("player_id")
    public String playerId;

    @JsonProperty("username")
    public String username;

    @JsonProperty("image_base_cache_key")
    public String imageBaseCacheKey;

    @JsonProperty("outfit_base_cache_key")
    public String outfitBaseCacheKey;
}
