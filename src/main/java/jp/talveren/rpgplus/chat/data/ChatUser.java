package jp.talveren.rpgplus.chat.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Data structure representing the sender or receiver of a chat message.
 * 
 */
public final class ChatUser implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a string, exactly as the backend sends it.
	 */
	@JsonProperty("id")
	public String id;

	@JsonProperty("name")
	public String name;

	@JsonProperty("metadata")
	public Metadata metadata;
}
