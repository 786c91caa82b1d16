/*
 * Holds a player's items in a SparseArray keyed by int, plus buildings, per-category item lists
 * and a BonusManager; Jackson skips the active-player stats when serializing.
 */
package unnamed;

import android.util.SparseArray;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import jp.talveren.rpgplus.data.PlayerBuilding;

public class PlayerInventory {
	public SparseArray<PlayerItemEntry> mItemsOwned;
	public List<PlayerBuilding> mBuildings;
	public List<PlayerItemEntry> mVehicles;
	public List<PlayerItemEntry> mArmor;
	public List<PlayerItemEntry> mExplosives;
	public List<PlayerItemEntry> mGuns;
	public List<PlayerItemEntry> mMelee;
	public List<PlayerItemEntry> mLoot;
	
	@JsonIgnore
	public PlayerStats mActivePlayer;
	
	public BonusManager mBonuses = new BonusManager();
}
