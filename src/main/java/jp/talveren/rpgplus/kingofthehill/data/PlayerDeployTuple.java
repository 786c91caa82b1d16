package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 
 * KingOfTheHill WS. Contains Guild member info and the number of points user contributed during the event.
 *
 */
public final class PlayerDeployTuple implements Comparable<PlayerDeployTuple> {

	/** The deploy info for particular guild member. */
	@JsonProperty("guild_member")
	public GuildMember guildMember;
	
	/** The deploy info for particular player in a guild. */
	@JsonProperty("player_deploy")
	public PlayerDeploy playerDeploy;
	
	/** The rank of the player in the deploy leaderboard. */
	@JsonIgnore
	public long rank;
	
	private long getDeployedPoints()  {
		return playerDeploy != null ? playerDeploy.deployedPoints : 0;
	}
	
	@Override
	public int compareTo(PlayerDeployTuple another) {
		// A null argument sorts after this entry. A missing playerDeploy counts as 0 points.
		if (another == null || getDeployedPoints() > another.getDeployedPoints()) {
			// Higher points come first
			return -1;
		} else if (getDeployedPoints() == another.getDeployedPoints()) {
			// Equal points compare as equal, so a stable sort keeps their incoming order.
			return 0;
		} else {
			// Lower points come last
			return 1;
		}
	}
}
