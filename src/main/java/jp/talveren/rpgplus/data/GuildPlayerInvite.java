/*
 * Models a guild invite as Jackson maps it: ids, sender, guild name, payload and version as plain
 * fields. Creation and update times stay raw strings until setTimeFromRaw turns them into Date
 * objects through the game store.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import unnamed.Game;

public final class GuildPlayerInvite {

	@JsonProperty("guild_id")		public String 	mGuildId 		= "";
	@JsonProperty("from_player_id") public String	mFromPlayerId	= "";
	@JsonProperty("guild_name")     public String	mGuildName  	= "";
	@JsonProperty("id")       		public String	mId       		= "";
	@JsonProperty("database_id")	public String	mDatabaseId		= "";
	@JsonProperty("unique_id")		public String	mUniqueId		= "";
	@JsonProperty("player_id")		public String	mPlayerId		= "";
	@JsonProperty("payload")		public String	mPayload		= "";
	
	@JsonProperty("time_created")   public String	mRawTimeCreated = "";
	@JsonProperty("time_updated")	public String 	mRawTimeUpdated = "";
	/** Derive the following from mRawTimeCreated and mRawTimeUpdated fields */
	public Date 	mTimeCreated 	= null;
	public Date 	mTimeUpdated 	= null;
	
	@JsonProperty("version")		public int 		mVersion		= 0;
	
	protected final void setTimeFromRaw()
	{
		// Reads the raw strings as they are at call time, so it must run after they are filled;
		// both Date fields stay null until then.
		mTimeCreated = Game.getStore().identity(mRawTimeCreated);
		mTimeUpdated = Game.getStore().identity(mRawTimeUpdated);
	}
}
