/*
 * Maps the startup popup payload: a free scratcher and a player scratcher, a list of integer ids,
 * a limited edition items count and the popup names.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.datamodel.Scratcher.CCScratcher;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCStartupPopups {
	
	@JsonProperty("free_scratcher")
	public CCScratcher mFreeScratcher;
	
	@JsonProperty("player_scratcher")
	public CCScratcher mPlayerScratcher;
	
	/**
	 * The field name differs from its key; match server data by mystery_group_items.
	 */
	@JsonProperty("mystery_group_items")
	public ArrayList<Integer> mCratePopupIds;
	
	@JsonProperty("limited_edition_items")
	public int mLimitedEditionItems;
	
	@JsonProperty("popup_names")
	public ArrayList<String> mPopupNames;
	
}
