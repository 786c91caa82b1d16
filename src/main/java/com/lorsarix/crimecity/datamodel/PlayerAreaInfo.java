/*
 * Bundles the contents of one player area: buildings, props, terrain and, optionally, items. The
 * constructor chosen fixes whether the area is a rival's. Outfit, player id and the hometown flag
 * are left for callers to set after construction.
 */
package com.lorsarix.crimecity.datamodel;

import java.util.ArrayList;
import java.util.List;

public class PlayerAreaInfo {
	public final boolean mIsRival;
	public final List<CCPlayerBuilding> mBuildings;
	public final List<CCPlayerProp> mProps;
	public final ArrayList<ArrayList<Integer>> mTerrain;
	public List<CCPlayerItem> mItems;
	public CCPlayerOutfit mPlayerOutfit;
	public String mPlayerId;
	public boolean mIsHometown;

	/**
	 * Non-rival form; mItems stays null.
	 */
	public PlayerAreaInfo(List<CCPlayerBuilding> buildings, List<CCPlayerProp> props, ArrayList<ArrayList<Integer>> terrain) {
		mIsRival = false;
		mBuildings = buildings;
		mProps = props;
		mTerrain = terrain;
	}

	/**
	 * Rival form, used by NeighborInfo.toAreaInfo; the lists are stored as given, not copied.
	 */
	public PlayerAreaInfo(List<CCPlayerBuilding> buildings, List<CCPlayerProp> props, List<CCPlayerItem> items, ArrayList<ArrayList<Integer>> terrain) {
		mIsRival = true;
		mBuildings = buildings;
		mProps = props;
		mItems = items;
		mTerrain = terrain;
	}
}
