/*
 * Names the player to remove from a guild in a request body; toString produces
 * {"player_id_to_remove":"..."}, matching the Jackson key.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class GuildRemoveParam implements Serializable{
	private static final long	serialVersionUID	= 6699826244605267160L;
	@JsonProperty("player_id_to_remove") public String		mPlayerID = "";

	public GuildRemoveParam(String playerID) {
		mPlayerID = playerID;
	}
	
	@Override
	public final String toString() {
		return "{\"player_id_to_remove\":\"" + mPlayerID + "\"}";
	}
}
