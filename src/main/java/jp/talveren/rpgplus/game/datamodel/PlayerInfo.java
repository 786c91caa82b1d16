/*
 * Groups a player's owned items, buildings and bonuses in public fields; only mBonuses starts
 * non-null, and the active combat stats are left out of Jackson mapping.
 */
package jp.talveren.rpgplus.game.datamodel;

import android.util.SparseArray;

import java.util.List;

import jp.talveren.rpgplus.data.PlayerBuilding;

import org.codehaus.jackson.annotate.JsonIgnore;

import unnamed.PlayerCombatStats;
import unnamed.OwnedItem;

public class PlayerInfo {
    // Owned items grouped by category, buildings and bonuses of the player.
    public SparseArray<OwnedItem> mItemsOwned;
    public List<PlayerBuilding>   mBuildings;
    public List<OwnedItem>        mGuns;
    public List<OwnedItem>        mArmor;
    public List<OwnedItem>        mMelee;
    public List<OwnedItem>        mExplosives;
    public List<OwnedItem>        mVehicles;
    public List<OwnedItem>        mLoot;
    public PlayerBonuses          mBonuses = new PlayerBonuses();

    /**
     * Jackson neither reads nor writes this field, so code must set it after mapping.
     */
    @JsonIgnore
    public PlayerCombatStats        mActivePlayer;
}
