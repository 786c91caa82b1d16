/*
 * Pairs a new guild name and tag for a request body; toString renders the same two keys the
 * Jackson annotations use.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class GuildNameChangeParam implements Serializable {
	@JsonProperty("guild_name")	public String		mGuildName = "";
	@JsonProperty("guild_tag")	public String		mGuildTag  = "";

	public GuildNameChangeParam(String guildName, String guildTag) {
		mGuildName = guildName;
		mGuildTag = guildTag;
	}
	
	@Override
	public final String toString() {
		// E.g. "Blades" and "BLD" give {"guild_name":"Blades","guild_tag":"BLD"}.
		return "{\"guild_name\":\"" + mGuildName + "\",\"guild_tag\":\"" + mGuildTag + "\"}";
	}
}
