/*
 * Wraps a post id for a guild request; toString writes it as {"post_id":"..."}, the key Jackson
 * uses.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class GuildPostIdParam implements Serializable {
	private static final long	serialVersionUID	= 7747139048711000115L;
	@JsonProperty("post_id") public String		mPostId = "";

	public GuildPostIdParam(String postid) {
		mPostId = postid;
	}
	
	@Override
	public final String toString() {
		return "{\"post_id\":\"" + mPostId + "\"}";
	}

}
