/*
 * Describes one donation to a guild (amount, type, optional type id, guild and donor) for a
 * request body; toString writes the same keys as the Jackson annotations.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import unnamed.GameState;

public final class GuildResourcesParam implements Serializable {
	private static final long serialVersionUID = 3533969218453009455L;

	@JsonProperty("donation_amount") 
	public long mResourceAmount = 0;

	@JsonProperty("donation_type") 
	public String mDonationType = "";
	
	@JsonProperty("donation_type_id") 
	public Object mResourceId;
	
	@JsonProperty("guild_id") 
	public String mGuildId = "";

	/**
	 * Read from the game state singleton at construction, so a player must already be loaded.
	 */
	@JsonProperty("player_id")
	public String mPlayerId = GameState
			.getInstance().player.player.mPlayerID;

	public GuildResourcesParam(String donation_type, String guild_id,
			int resource_id, long amount) {
		mDonationType = donation_type;
		mGuildId = guild_id;
		// mResourceId stays null unless a positive id is given
		if (resource_id > 0) {
			mResourceId = resource_id;
		}
		mResourceAmount = amount;
	}

	@Override
	public final String toString() {
		// A null mResourceId prints as the bare literal null, e.g. "donation_type_id":null, while
		// a positive id prints as a number.
		return "{\"donation_amount\":" + mResourceAmount
				+ ",\"donation_type\":\"" + mDonationType
				+ "\",\"donation_type_id\":" + mResourceId + ",\"guild_id\":\""
				+ mGuildId + "\",\"player_id\":\"" + this.mPlayerId + "\"}";
	}
}
