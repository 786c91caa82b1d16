package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * 
 * KingOfTheHill WS. Contains Player Id and information on when the player last deployed.
 *
 */
public class Player {
	
	/** Player ID. */
	@JsonProperty("id")
	public String id;
	
	/** Date of last deploy. */
	@JsonProperty("last_update_deploy_time")
	public Date previousDeployDate;
	
	/** Number of last deploy points. */
	@JsonProperty("last_update_deploy_value")
	public Integer previousDeployValue;

	/** Maximum number of deploys. */
	@JsonProperty("max_deploy")
	public Integer maxNumberOfDeploys;
	
	/** Event ID. */
	@JsonProperty("event_id")
	public String eventId;
}
