package jp.talveren.rpgplus.chat.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data structure representing chat message metadata (e.g. the guild ID).
 * 
 */
public final class Metadata {

	/**
	 * Kept as a string, exactly as the backend sends it.
	 */
	@JsonProperty("guild_id")
	public String guildId;
}
