package unnamed;

import android.support.v4.util.LruCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.util.NonBlockingFuture;

/**
 * Class to hold the character's inventory, with one instance per player.
 */
public class PlayerInventory2 {
	@SuppressWarnings("unused")
	private static final String TAG = PlayerInventory2.class.getSimpleName();

	/**
	 * The current player's inventory is kept outside the LRU cache, so it is never evicted.
	 */
	private static PlayerInventory2 currentInstance = null;
	private static PlayerInventory2 otherInstance = null;
	/**
	 * Holds at most two other players. An evicted inventory is recreated empty the next time it is
	 * requested.
	 */
	private static final LruCache<String, PlayerInventory2> instances = new LruCache<String, PlayerInventory2>(2);

	/** PlayerBuildings, keyed by mObjectId */
	public Map<Integer, BuildingProduction> objectsById = new NullKeyMap<Integer, BuildingProduction>();
	public Map<Integer, PlayerItemEntry> itemsById = new NullKeyMap<Integer, PlayerItemEntry>();
	public NonBlockingFuture<Collection<PlayerItemEntry>> itemsFuture = new NonBlockingFuture<Collection<PlayerItemEntry>>();
	public Map<Integer, PlayerItemEntry> itemLookup = new NullKeyMap<Integer, PlayerItemEntry>();
	public List<ItemSlotRef> entries = new ArrayList<ItemSlotRef>();

	private String playerId;

	/**
	 * Return or create a PlayerInventory object to go with the passed player.
	 */
	public static PlayerInventory2 forPlayer(String playerId) {
		PlayerInventory2 retVal = null;

		// Create the current player's inventory if it is missing or has no player id.
		if (currentInstance == null || currentInstance.playerId == null) {
			currentInstance = new PlayerInventory2(GameState.getInstance().player.player.mPlayerID);
		}

		// A null player id has no inventory.
		if (playerId == null) {
			retVal = null;
		}
		else if (playerId.equals(currentInstance.playerId)) {
			retVal = currentInstance;
		}
		else if (otherInstance != null && playerId.equals(otherInstance.playerId)) {
			retVal = otherInstance;
		}
		else {
			// Only the cache access is synchronized; currentInstance and otherInstance are read
			// and written without a lock.
			synchronized (instances) {
				retVal = instances.get(playerId);
				if (retVal == null) {
					retVal = new PlayerInventory2(playerId);
					instances.put(playerId, retVal);
				}
			}
		}

		return retVal;
	}

	/**
	 * Private Constructor. Use forPlayer instead.
	 * 
	 * @param playerId
	 */
	private PlayerInventory2(String playerId) {
		this.playerId = playerId;
	}

	/* helper function to add items to the map */
	private static void putItems(NullKeyMap<Integer, PlayerItemEntry> map, List<PlayerItemEntry> itemList) {
		for (PlayerItemEntry item : itemList) {
			// Keyed by item id, so an item appearing in a later list replaces an earlier one with
			// the same id.
			map.put(item.getItem().mId, item);
		}
	}

	/**
	 * Return all BuildingProduction objects for this player.
	 */
	public Collection<BuildingProduction> getObjects() {
		return objectsById.values();
	}

	/**
	 * Add an object to the list of objects, keyed by its building's mObjectId.
	 */
	public void addObject(BuildingProduction building) {
		objectsById.put(building.playerBuilding.mObjectId, building);
	}

	public void addItem(Integer itemId, PlayerItemEntry item) {
		itemsById.put(itemId, item);
	}

	/**
	 * Return all PlayerItemEntry objects indexed by item id.
	 */
	public synchronized Map<Integer, PlayerItemEntry> getItemsById() {
		return itemsById;
	}

	public PlayerItemEntry getItem(Integer itemId) {
		// Reads itemLookup, not itemsById, so items added by setItems or addItem are not found
		// here.
		return itemLookup.get(itemId);
	}

	/**
	 * Sets all the items for this PlayerInventory. Also, complete the items future with the set of items.
	 * 
	 * @param itemsById
	 *            - The player's items, keyed by item id.
	 */
	public synchronized void setItems(NullKeyMap<Integer, PlayerItemEntry> itemsById) {
		// A null map is ignored and leaves the future uncompleted.
		if (itemsById != null) {
			this.itemsById = itemsById;
			// The future receives a copy of the values, so later changes to the map do not show up
			// in it.
			itemsFuture.complete(new ArrayList<PlayerItemEntry>(itemsById.values()));
		}
	}

	public synchronized void setItemsFrom(PlayerInventory p) {
		if (p != null) {
			NullKeyMap<Integer, PlayerItemEntry> tmpMap = new NullKeyMap<Integer, PlayerItemEntry>();
			putItems(tmpMap, p.mGuns);
			putItems(tmpMap, p.mArmor);
			putItems(tmpMap, p.mMelee);
			putItems(tmpMap, p.mVehicles);
			putItems(tmpMap, p.mLoot);
			putItems(tmpMap, p.mExplosives);
			// Replaces the map but does not complete itemsFuture, unlike setItems.
			this.itemsById = tmpMap;
		}
	}

}
