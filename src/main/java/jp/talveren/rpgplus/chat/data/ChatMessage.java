package jp.talveren.rpgplus.chat.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Data structure representing a chat message on a channel.
 * 
 */
public class ChatMessage implements Serializable {
	private static final long serialVersionUID = -5352695679412066615L;

	public static enum Channel {
		GUILD, //
		WAR;
	}

	@JsonProperty("id")
	public String id;

	@JsonProperty("sender")
	public ChatUser sender;

	@JsonProperty("receiver")
	public ChatUser receiver;

	@JsonProperty("body")
	public String body;

	@JsonProperty("tags")
	public List<String> tags;

	public Channel channel;

	/**
	 * Sets the channel from its key
	 * 
	 * @param channelKey
	 *            The channel key as given from the backend
	 */
	@JsonProperty("channel")
	public void setChannel(String channelKey) {
		// Matched by substring, and "battle" is checked first, so a key containing both maps to
		// WAR; a null key throws.
		if (channelKey.contains("battle")) {
			channel = Channel.WAR;
		} else if (channelKey.contains("guild")) {
			channel = Channel.GUILD;
		} else {
			// Unrecognised keys clear any earlier channel.
			channel = null;
		}
	}

	/**
	 * Date message was created
	 */
	@JsonIgnore
	public Date createdOnDate;

	@JsonSetter("created_at")
	public void setCreatedOnDate(long secondsSinceGMT) {
		// Seconds to milliseconds; for example 1500 gives 1500000 ms. The multiply is done in
		// long, so it does not overflow for any realistic timestamp.
		createdOnDate = new Date(secondsSinceGMT * 1000);
	}

}
