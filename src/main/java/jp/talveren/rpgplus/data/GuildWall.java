package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import unnamed.Game;

/**
 * Represents a post on a guild message wall
 * 
 */
public class GuildWall {

    /**
     * Set from the "_explicitType" key in the JSON.
     */
    @JsonProperty("_explicitType")
    public String       mExplicitType;
    @JsonProperty("guild_id")
    public String       mGuildId;
    @JsonProperty("id")
    public String       mId;
    @JsonProperty("is_deleted")
    public String       mIsDeleted;
    @JsonProperty("message")
    public String       mMessage;
    @JsonProperty("poster_character_class_id")
    public String       mPosterCharacterClassId;
    @JsonProperty("poster_id")
    public String       mPosterId;
    @JsonProperty("poster_image_base_cache_key")
    public String       mPosterImageBaseCacheKey;
    @JsonProperty("poster_outfit_base_cache_key")
    public String       mPosterOutfitBaseCacheKey;
    @JsonProperty("poster_username")
    public String       mPosterUsername;
    /*
     * Raw creation time string.
     * Use Date field below, which will be set via method call with string conversion
     */
    @JsonProperty("time_created")
    public String       mRawTimeCreated = "";

    /*
     * The posting date
     */
    public Date         mTimeCreated    = null;

    /**
     * Fills mTimeCreated from mRawTimeCreated, so call it after Jackson has set the raw string;
     * until then mTimeCreated stays null.
     */
    public void setTimeFromRaw() {
        mTimeCreated = Game.getStore().parseDate(mRawTimeCreated);
    }
}
