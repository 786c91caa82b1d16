/*
 * Wraps a player invite code for a request body; toString writes it under the same key Jackson
 * uses.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class GuildPlayerInviteCodeParam implements Serializable {
	private static final long	serialVersionUID	= -2208429016198089863L;
	@JsonProperty("player_invite_code")	public String	mPlayerInviteCode = "";

	public GuildPlayerInviteCodeParam(String code) {
		mPlayerInviteCode = code;
	}
	
	@Override
	public final String toString() {
		// E.g. "ABC" gives {"player_invite_code":"ABC"}.
		return "{\"player_invite_code\":\"" + mPlayerInviteCode + "\"}";
	}
}
