/*
 * Represents one post on a player's wall, read from JSON: the message, a deletion flag, owner and
 * poster ids, and the poster's username and cache keys.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCPlayerWall {

    /**
     * The post id is held as a string, unlike the int ids elsewhere.
     */
    @JsonProperty("id")
    public String mPostID;

    @JsonProperty("message")
    public String mMessage;

    @JsonProperty("is_deleted")
    public boolean mIsDeleted;

    @JsonProperty("player_id")
    public String mPlayerID;

    @JsonProperty("poster_id")
    public String mPosterID;

    @JsonProperty("poster_image_base_cache_key")
    public String mPosterImageBaseCacheKey;

    @JsonProperty("poster_username")
    public String mPosterUsername;

    @JsonProperty("poster_outfit_base_cache_key")
    public String mPosterOutfitBaseCacheKey;

    @JsonProperty("time_created")
    public String mTimeCreated;

}
