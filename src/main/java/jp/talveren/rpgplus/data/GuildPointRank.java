/*
 * Holds one guild point ranking row; its constructor copies values out of an attribute map keyed
 * by the same names as the JSON annotations.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

public final class GuildPointRank {
	@JsonProperty("id") 			public int mId;
	@JsonProperty("point") 			public int mPoint;
	@JsonProperty("time_updated") 	public String mTimeUpdated;
	@JsonProperty("guild_id") 		public String mGuildId;
	@JsonProperty("time_created") 	public String mTimeCreated;
	@JsonProperty("player_id") 		public String mPlayerId;
	@JsonProperty("version") 		public int mVersion;
	
	public GuildPointRank(HashMap<String, Object> attributes)
	{
		// id, point and version must be present as Integer: a missing key throws
		// NullPointerException on unboxing, while absent string keys just give null.
		mId 			= (Integer) attributes.get("id");
		mPoint 			= (Integer) attributes.get("point");
		mTimeUpdated	= (String) attributes.get("time_updated");
		mGuildId		= (String) attributes.get("guild_id");
		mTimeCreated	= (String) attributes.get("time_created");
		mPlayerId		= (String) attributes.get("player_id");
		mVersion		= (Integer) attributes.get("version");
	}
}
