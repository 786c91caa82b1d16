/*
 * Loads a neighbor's hood: the loader machinery builds buildings, props and the avatar, and
 * loadExtra turns the NeighborInfo into a rival NPC. loadExtra rebuilds the rival's item lists by
 * type from database rows, gives the rival's inventory a map of building productions, derives
 * stats and an outfit, and appends one NpcCharacter to npcs. HoodAreaLoader.run then adds that NPC
 * to the objects list and places it on the grid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.AreaLoadListener;
import jp.talveren.rpgplus.data.NeighborInfo;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.AnimationMap;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.data.databaserow.Item;

/** Background thread that builds the neighbor's hood. */
public final class NeighborAreaLoader extends HoodAreaLoader {

	public NeighborAreaLoader(NeighborInfo rival, AreaLoadListener listener, String mode, int targetId) {
		// The NeighborInfo also travels as extraData so loadExtra can cast it back.
		super(rival.toAreaInfo(), listener, mode, targetId, rival);
	}

  @Override
  protected void loadExtra(DatabaseAdapter databaseAdapter) throws Exception {
	// Populate certain data.
	NeighborInfo rival = (NeighborInfo) extraData;

	// Fresh lists on each call, so running loadExtra again does not duplicate entries.
	rival.mGuns = new ArrayList<PlayerItemEntry>();
	rival.mMelee = new ArrayList<PlayerItemEntry>();
	rival.mExplosives = new ArrayList<PlayerItemEntry>();
	rival.mArmor = new ArrayList<PlayerItemEntry>();
	rival.mVehicles = new ArrayList<PlayerItemEntry>();
	rival.mLoot = new ArrayList<PlayerItemEntry>();

	// Maps item ids to variable item stats
	if (rival.neighborVariableItems == null) {
	  rival.neighborVariableItems = new ArrayList<ItemStatsParser>();
	}
	Map<Integer, ItemStatsParser> itemIdToStats =
	    new HashMap<Integer, ItemStatsParser>(rival.neighborVariableItems.size());
	for (ItemStatsParser stats : rival.neighborVariableItems) {
	  // If two entries share an itemId, the later one wins.
	  itemIdToStats.put(stats.itemId, stats);
	}

	// Sort the neighbor's items by type
	for (PlayerItem i : rival.mNeighborItems) {
	  Item item =
	      RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, i.mItemId);
	  // Items without a database row, or whose row has id 0, are left out of every list.
	  if (item == null || item.mId == 0) {
	    continue;
	  }

	  boolean isRandomItem = itemIdToStats.containsKey(i.mItemId);
	  ItemStatsParser itemStats = null;

	  if (isRandomItem) {
	    itemStats = itemIdToStats.get(i.mItemId);
	  }

	  RewardItem rewardItem;
	  if (isRandomItem)
	    rewardItem = RewardItem.ofNewInstance(item, itemStats);
	  else
	    rewardItem = new RewardItem(item);

	  PlayerItemEntry entry = new PlayerItemEntry(i, rewardItem);

	  // "car" maps to the vehicle list; any other type goes in no type list. Loot is checked
	  // separately, so an item can sit in a type list and the loot list.
	  if (item.mType.equals("gun")) {
	    rival.mGuns.add(entry);
	  }
	  else if (item.mType.equals("melee")) {
	    rival.mMelee.add(entry);
	  }
	  else if (item.mType.equals("explosive")) {
	    rival.mExplosives.add(entry);
	  }
	  else if (item.mType.equals("armor")) {
	    rival.mArmor.add(entry);
	  }
	  else if (item.mType.equals("car")) {
	    rival.mVehicles.add(entry);
	  }
	  if (item.mIsLoot == 1) {
	    rival.mLoot.add(entry);
	  }
	}

	// Fetch the player character information from the extra data
	List<CharacterClassBuff> mCharacterClassBuffs =
	    RPGPlusApplication.getCustomDatabaseTable().getCharacterClassBuffs(databaseAdapter,
	        rival.mNeighbor.mCharacterClassId);

	PlayerInventory2 neighborInventory = PlayerInventory2.forPlayer(rival.mNeighbor.mPlayerID);
	// Keyed by each building's object id; a repeated object id keeps the later production.
	NullKeyMap<Integer, BuildingProduction> objectsById =
	    new NullKeyMap<Integer, BuildingProduction>();
	for (PlayerBuilding pb : rival.mNeighborBuildings) {

	  int buildingId = pb.mBuildingId;
	  // Fetch the full building information
	  Building data =
	      RPGPlusApplication.getCustomDatabaseTable().getBuilding(databaseAdapter, buildingId);
	  BuildingProduction production = new BuildingProduction(pb, data);

	  objectsById.put(pb.mObjectId, production);
	}

	neighborInventory.objectsById = objectsById;
	neighborInventory.setItemsFrom(rival);

	PlayerStats stats = rival.getPlayerWithStats(mCharacterClassBuffs);

	// Use the rival's outfit, or the current area's outfit if the rival has none
	PlayerOutfit outfitData = rival.mOutfit;
	// With no rival outfit, the model of the current area's pathfinder is used.
	LocalPlayerOutfit currentOutfit =
	    outfitData == null ? HoodManager.getInstance().area.pathfinder.model
	        : OutfitUtils.getOutfit(databaseAdapter, outfitData);

	// Callback passed to the rival's avatar
	WaitableCallback callback = new WaitableCallback();

	// Create the rival's avatar
	AnimationMap animationMap =
	    RPGPlusApplication.getCustomDatabaseTable().getAnimationMap(databaseAdapter, "robbuilding");

	NpcCharacter character = new NpcCharacter(stats, currentOutfit, animationMap, callback);
	// npcs exists because the threaded constructor created it before this hook runs.
	npcs.add(character);
  }
}
