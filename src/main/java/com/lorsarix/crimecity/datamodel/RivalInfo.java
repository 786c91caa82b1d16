/*
 * A JSON-mapped view of a rival player: whether it can be fought or is blocked, the stamina cost
 * to fight it, and its player record, buildings, props, items, terrain, posts and outfit.
 * toAreaInfo packs the four area lists into a PlayerAreaInfo. getPlayerWithStats loads the rival's
 * data into the fields inherited from PlayerInfo and recomputes its stats.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.game.CCActivePlayer;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class RivalInfo extends PlayerInfo {

    @JsonProperty("is_fightable")
    public boolean mIsFightable;

    @JsonProperty("rival_is_blocked")
    public boolean mRivalIsBlocked;

    @JsonProperty("rival")
    public CCActivePlayer mRival;

    @JsonProperty("rival_buildings")
    public ArrayList<CCPlayerBuilding> mRivalBuildings;

    @JsonProperty("rival_props")
    public ArrayList<CCPlayerProp> mRivalProps;

    @JsonProperty("rival_items")
    public ArrayList<CCPlayerItem> mRivalItems;

    @JsonProperty("rival_terrain")
    public ArrayList<ArrayList<Integer>> mRivalTerrain;

    @JsonProperty("player")
    public CCPlayer mPlayer;

    @JsonProperty("stamina_cost_to_fight")
    public int mStaminaCostToFight;

    @JsonProperty("rival_posts")
    public ArrayList<CCPlayerWall> mRivalPosts;

    @JsonProperty("rival_outfit")
    public CCPlayerOutfit mOutfit;


    public PlayerAreaInfo toAreaInfo() {
        return new PlayerAreaInfo(mRivalBuildings, mRivalProps, mRivalItems, mRivalTerrain);
    }

    /**
     * Overwrites the inherited mActivePlayer and mBuildings with the rival's data, so afterwards
     * this object describes the rival; items are set before updatePlayerStats so the stats include
     * them.
     */
    public CCActivePlayer getPlayerWithStats() {
        mActivePlayer = mRival;
        mBuildings = mRivalBuildings;
        setItems(mRivalItems);
        updatePlayerStats();
        return mActivePlayer;
    }
}
