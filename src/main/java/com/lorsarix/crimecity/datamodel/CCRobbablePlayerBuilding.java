package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Server verdict on whether a building may be robbed, and at what stamina cost.
 */
public class CCRobbablePlayerBuilding {
	
	/**
	 * True if the Player can be robbed. This is mostly so that the player can't keep attacking the same player over and over. Gets a
	 * value that indicates whether this player building is robbable or not based on various factors (such as if stamina is still
	 * available and max # of rob attacks has not been hit.
	 */
	@JsonProperty("is_robbable")
	public boolean mIsRobbable;
	
	/**
	 * The final defense
	 */
	@JsonProperty("defense")
	public int mDefense;
	
	/**
	 * The amount of stamina it will take to rob the building. 0 means no player building. Gets the exact amount of stamina it will
	 * cost the player to rob this building, taking into account this player's levels and the defending player's levels and any items.
	 */
	@JsonProperty("stamina_cost_to_rob")
	public int mStaminaCostToRob;
	
}
