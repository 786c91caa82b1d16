package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 
 * KingOfTheHill WS. Contains the updated node points of the guild and the deploy stats of the player
 *
 */
public final class PointsDeployed {
	
	/** The deploy information on a per node for all players in a guild. */
	@JsonProperty("updated_node_points")
	public GuildNodePoints guildNodePoints;
	
	/** the deploy information for particular player into specific node. */
	@JsonProperty("player_deploy_stats")
    public PlayerDeploy playerDeploy;
}
