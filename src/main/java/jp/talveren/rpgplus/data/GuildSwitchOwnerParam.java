/*
 * Names the player who is to become guild owner; toString writes {"new_owner_id":"..."}, the key
 * Jackson uses.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class GuildSwitchOwnerParam implements Serializable {
	private static final long	serialVersionUID	= 1962277049202246964L;
	@JsonProperty("new_owner_id")	public String		mPlayerID = "";

	public GuildSwitchOwnerParam(String playerID) {
		this.mPlayerID = playerID;
	}
	
	@Override
	public final String toString() {
		return "{\"new_owner_id\":\"" + mPlayerID + "\"}";
	}
}
