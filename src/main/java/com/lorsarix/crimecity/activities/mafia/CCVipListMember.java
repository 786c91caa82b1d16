/*
 * Holds one VIP list entry as Jackson maps it from the server's JSON, with each public field bound
 * to the key in its @JsonProperty annotation.
 */
package com.lorsarix.crimecity.activities.mafia;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCVipListMember {
	
	@JsonProperty("_explicitType")
	public String explicitType;
	@JsonProperty("id")
	public int id;
	@JsonProperty("invite_code")
	public int mInviteCode;
	@JsonProperty("player_clan_size")
	public int mPlayerClanSize;
	@JsonProperty("player_id")
	public Number mPlayerID;
	@JsonProperty("player_image_base_cache_key")
	public String mPlayerImageBaseCacheKey;	
	@JsonProperty("player_level")
	public int mPlayerLevel;
	@JsonProperty("player_outfit_base_cache_key")
	public String mPlayerOutfitBaseCacheKey;
	/**
	 * Typed as Object, so this field accepts whatever JSON shape arrives here without a fixed
	 * class.
	 */
	@JsonProperty("received_requests")
	public Object mReceivedRequest;
	@JsonProperty("time_expires")
	public String mTimeExpires;
	@JsonProperty("time_started")
	public String mTimeStarted;
	@JsonProperty("player_username")
	public String mUsername;
}
