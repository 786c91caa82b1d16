package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Rob outcome. An id of 0 and a null building both mean no player building was defending.
 */
public class CCRobResult extends AbstractPvpResult {
	
	/**
	 * The defendingBuilding's CCPlayerBuilding ID. 0 means no player building. Gets the defending building.
	 */
	@JsonProperty("defender_building_id")
	public int mDefenderBuildingID;
	
	/**
	 * The defending CCPlayerBuilding. NULL means no player building.
	 */
	@JsonProperty("defender_building")
	public CCPlayerBuilding mDefenderBuilding;
	
}
