/*
 * Maps a visit reward's five int amounts: money, energy, stamina, health and steel. Each reads 0
 * when its key is absent.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCVisitReward {
	
	@JsonProperty("money")
	public int mMoney;
	
	@JsonProperty("energy")
	public int mEnergy;
	
	@JsonProperty("stamina")
	public int mStamina;
	
	@JsonProperty("health")
	public int mHealth;
	
	@JsonProperty("steel")
	public int mSteel;
	
}
