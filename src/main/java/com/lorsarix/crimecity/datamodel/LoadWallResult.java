/*
 * Result of loading a wall: the player plus their posts, with posts starting as an empty list
 * rather than null.
 */
package com.lorsarix.crimecity.datamodel;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class LoadWallResult extends BaseResult {

	@JsonProperty("player")
	public CCPlayer mPlayer = null;

	@JsonProperty("posts")
	public ArrayList<CCPlayerWall> mPosts = new ArrayList<CCPlayerWall>();

}
