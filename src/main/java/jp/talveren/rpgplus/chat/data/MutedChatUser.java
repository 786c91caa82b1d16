package jp.talveren.rpgplus.chat.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data structure representing the chat data for a user that has been muted
 * 
 */
public final class MutedChatUser {

	/**
	 * A boxed Long, so a missing id reads as null rather than 0.
	 */
	@JsonProperty("id")
	public Long id;

	@JsonProperty("muted_player_name")
	public String name;

	@JsonProperty("muted_player_guild_name")
	public String guildName;

}
