package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 
 * KingOfTheHill WS. Contains the deployed number and deployed points for player service
 *
 */
public final class PlayerDeploy {
	
	/** Allocated the number of points. */
	@JsonProperty("deployed_points")
    public long deployedPoints;
	
	/** The number of deploys. */
	@JsonProperty("deployed_number")
    public int deployedNumber;
}
