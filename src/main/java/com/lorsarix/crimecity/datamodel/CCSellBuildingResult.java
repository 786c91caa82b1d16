/*
 * Maps a sell-building response: success read into an int and money earned.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCSellBuildingResult {
	
	@JsonProperty("success")
	int mStatus;
	
	@JsonProperty("money_earned")
	int mMoneyEarned;
	
}
