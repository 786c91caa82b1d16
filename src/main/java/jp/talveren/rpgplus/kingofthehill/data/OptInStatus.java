package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * 
 * KingOfTheHill WS. Opt-in status of a guild for an event.
 *
 */

public final class OptInStatus {
	
	/** Date of opted in. */
	@JsonProperty("time_opted_in")
	public String timeOptedIn;
	
	/** Is Active ? */
	public boolean isActive;
	
	/** Number of Guild point. */
	@JsonProperty("guild_points")
	public int guildPoints;
	
	/** Rank of Guild point. */
	@JsonProperty("guild_rank")
	public int guildRank;
	
	/** Size of Guild. */
	@JsonProperty("guild_size")
	public int guildSize;
	
	/** Number of Guild Strength. */
	@JsonProperty("guild_strength")
	public int guildStrength;
	
	/** ID ( identify ) of Event. */
	@JsonProperty("event_id")
	public int eventId;
	
	/** ID ( identify ) of Guild. */
	@JsonProperty("guild_id")
	public long guildId;
	
	/** Guild win point. */
	@JsonProperty("guild_node_wins")
	public int guildNodeWins;

	/** Sets the active flag from its numeric value. */
	@JsonSetter("is_active")
	public final void setIsActive(int isActive) {
		// The service sends the flag as a number; any positive value means active and zero or
		// negative means inactive.
		this.isActive = (isActive > 0);
	}
}
