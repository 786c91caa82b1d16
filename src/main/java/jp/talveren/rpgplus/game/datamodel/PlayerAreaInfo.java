/*
 * Holds one area's buildings, props, terrain and, for a rival, owned items; which constructor is
 * called decides mIsRival and whether mItems is set.
 */
package jp.talveren.rpgplus.game.datamodel;

import java.util.List;

import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.PlayerProp;

/**
 * Container for information about a given area.
 * 
 */
public class PlayerAreaInfo {
    public final List<PlayerBuilding> mBuildings;
    public final List<PlayerProp>     mProps;
    /**
     * The nested integer lists are stored as given, not copied, so later changes by the caller
     * show through.
     */
    public final List<List<Integer>>  mTerrain;

    public PlayerOutfit         mPlayerOutfit;

    // True when the area was created together with its items, i.e. for a rival.
    public final boolean        mIsRival;
    /**
     * The constructors never set mIsHometown, mPlayerId or mPlayerOutfit; they keep their defaults
     * until assigned.
     */
    public boolean              mIsHometown;
    public String               mPlayerId;
    public List<PlayerItem>     mItems;

    public PlayerAreaInfo(List<PlayerBuilding> buildings, List<PlayerProp> props, List<List<Integer>> terrain) {
        mIsRival = false;
        mBuildings = buildings;
        mProps = props;
        mTerrain = terrain;
    }

    /**
     * Only this constructor sets mItems and marks the area as a rival; the three-argument one
     * leaves mItems null.
     */
    public PlayerAreaInfo(List<PlayerBuilding> buildings, List<PlayerProp> props, List<PlayerItem> items, List<List<Integer>> terrain) {
        mIsRival = true;
        mBuildings = buildings;
        mProps = props;
        mItems = items;
        mTerrain = terrain;
    }
}
