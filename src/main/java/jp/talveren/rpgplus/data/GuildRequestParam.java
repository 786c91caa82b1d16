/*
 * Carries the id of the player a guild request came from; toString produces
 * {"requested_from_player_id":"..."}, the key Jackson writes.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class GuildRequestParam implements Serializable{
	private static final long	serialVersionUID	= -1040866509948789122L;
	@JsonProperty("requested_from_player_id") public String mPlayerID = "";

	public GuildRequestParam(String playerID) {
		mPlayerID = playerID;
	}
	
	@Override
	public final String toString() {
		return "{\"requested_from_player_id\":\"" + mPlayerID + "\"}";
	}
}
