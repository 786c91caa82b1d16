/*
 * Represents one post on a player's wall as Jackson binds it from JSON, with the post time kept as
 * raw text. setTimeFromRaw must be called after binding to fill mFormattedDate from that text.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import unnamed.Game;

public class PlayerWall {
	@JsonProperty("id") public String	mPostID;
	/**
	 * The "admin_msg" key is read into this int.
	 */
	@JsonProperty("admin_msg") public int	userType;
	@JsonProperty("player_id") public String mPlayerID;
	@JsonProperty("poster_id") public String mPosterID;
	@JsonProperty("poster_username") public String	mPosterUsername;
	@JsonProperty("poster_image_base_cache_key") public String	mPosterImageBaseCacheKey;
	@JsonProperty("poster_outfit_base_cache_key") public String	mPosterOutfitBaseCacheKey;
	@JsonProperty("message") public String	mMessage;
	@JsonProperty("time_created") public String	mTimeCreated;
	@JsonProperty("is_deleted") public boolean	mIsDeleted;
	
	// Filled by setTimeFromRaw, not part of the JSON parsing.
	public Date	mFormattedDate	= null;

	public void setTimeFromRaw() {
		// Uses the date parser from Game.getStore(); called before mTimeCreated is set, it passes
		// null.
		this.mFormattedDate = Game.getStore().parseDate(mTimeCreated);
	}
	
}
