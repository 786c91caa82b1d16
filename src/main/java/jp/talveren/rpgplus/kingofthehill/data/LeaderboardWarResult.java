package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 
 * KingOfTheHill WS. One entry of a war result leaderboard, for a guild or a player.
 *
 */
public final class LeaderboardWarResult implements Comparable<LeaderboardWarResult> {
	
	/** Number of Control Point. */
	@JsonProperty("control_points")
	public long controlPoints;
	
	/** Number of Deploy Point. */
	@JsonProperty("deploy_points")
	public long deployPoints;
	
	/** Guild full name. */
	@JsonProperty("guild_name")
	public String guildName;
	
	/** ID ( identify ) of Guild. */
	@JsonProperty("guild_id")
	public String guildId;
	
	/** Number of Deploy. */
	@JsonProperty("num_deploys")
	public long numDeploys;
	
	/** ID ( identify ) of Player. */
	@JsonProperty("player_id")
	public String playerId;
	
	/** Full name of Player. */
	@JsonProperty("player_name")
	public String playerName;

	/** Flag resource of the guild. */
	@JsonIgnore
	public int guildFlagId;
	
	/** Position in the leaderboard, starting at 1. */
	@JsonIgnore
	public int rank;
	
	/** True for guild leaderboard entries, false for individual ones. */
	@JsonIgnore
	public boolean isGuild = false;
	
	/** get total of deploy point and control point. */
	public long getTotal() {
		// Example: 120 control points plus 80 deploy points gives a total of 200.
		return controlPoints + deployPoints;
	}

	@Override
	public int compareTo(LeaderboardWarResult another) {
		// Sorts descending: guilds by control plus deploy points, players by deploy points only.
		// The long difference is cast to int, so the order holds only while the difference fits in
		// an int.
		return isGuild ? (int) (another.getTotal() - getTotal()) : (int) (another.deployPoints - deployPoints);
	}
}
