/*
 * Result holding a list of neighbor players, empty by default rather than null.
 */
package com.lorsarix.crimecity.datamodel;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class MafiaMobResult extends BaseResult {

	@JsonProperty("neighbors")
	public ArrayList<CCPlayer> mNeighbors = new ArrayList<CCPlayer>();

}
