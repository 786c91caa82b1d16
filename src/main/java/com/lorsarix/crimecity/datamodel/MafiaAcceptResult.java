/*
 * Result carrying requester and neighbor player lists; both start empty, so a missing key leaves
 * an empty list rather than null.
 */
package com.lorsarix.crimecity.datamodel;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class MafiaAcceptResult extends BaseResult {

	@JsonProperty("requesters")
	public ArrayList<CCPlayer> mRequesters = new ArrayList<CCPlayer>();
	
	@JsonProperty("neighbors")
	public ArrayList<CCPlayer> mNeighbors = new ArrayList<CCPlayer>();

}
