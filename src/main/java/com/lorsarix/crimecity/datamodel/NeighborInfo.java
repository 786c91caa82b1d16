/*
 * Holds a visited neighbor's JSON payload (buildings, items, props, terrain, outfit, posts and
 * visit reward) and adapts it in two ways. toAreaInfo packages the area contents into a
 * PlayerAreaInfo. getPlayerWithStats loads the neighbor into the inherited PlayerInfo fields so
 * the stat calculation runs on them.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.game.CCActivePlayer;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class NeighborInfo extends PlayerInfo {
	@JsonProperty("player")
	public CCPlayer mPlayer;

	@JsonProperty("neighbor")
	public CCActivePlayer mNeighbor;

	@JsonProperty("neighbor_buildings")
	public ArrayList<CCPlayerBuilding> mNeighborBuildings;

	@JsonProperty("neighbor_items")
	public ArrayList<CCPlayerItem> mNeighborItems;

	@JsonProperty("neighbor_outfit")
	public CCPlayerOutfit mOutfit;

	@JsonProperty("visit_reward")
	public CCVisitReward mVisitReward;

	@JsonProperty("neighbor_props")
	public ArrayList<CCPlayerProp> mNeighborProps;

	@JsonProperty("neighbor_terrain")
	public ArrayList<ArrayList<Integer>> mNeighborTerrain;

	@JsonProperty("neighbor_posts")
	public ArrayList<CCPlayerWall> mNeighborPosts;

	public NeighborInfo() {
	}

	/**
	 * Uses the four-argument constructor, so the result is flagged as a rival area and carries the
	 * neighbor's items.
	 */
	public PlayerAreaInfo toAreaInfo() {
		return new PlayerAreaInfo(mNeighborBuildings, mNeighborProps, mNeighborItems, mNeighborTerrain);
	}

	public CCActivePlayer getPlayerWithStats() {
		// Order matters: mActivePlayer and mBuildings must be set before updatePlayerStats writes
		// to the player and walks the buildings, and setItems must rebuild the item index and
		// bonuses before those stats read them.
		mActivePlayer = mNeighbor;
		mBuildings = mNeighborBuildings;
		setItems(mNeighborItems);
		updatePlayerStats();
		return mActivePlayer;
	}

}
