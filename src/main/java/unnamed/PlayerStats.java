package unnamed;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerBonus;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Level;
import jp.talveren.rpgplus.heroequip.HeroEquipment;
import jp.talveren.rpgplus.model.GetItemsFilter;

/**
 * This class represents a player's stats, including local changes, and the player's battle
 * stats such as attack, defense and respect.
 */
public final class PlayerStats extends PlayerStatus {
    /**
     * Local changes not yet confirmed by the server. Every getter adds these to the server-side
     * player values.
     */
    public PlayerStats2 localChanges = new PlayerStats2();
    public long mafiaAttack = 0;
    public long mafiaDefense = 0;
    public int weaponCount = 0;
    public int armorCount = 0;
    public int carCount = 0;
    public long totalAttack = 0;
    public HeroEquipment heroEquipment;
    protected boolean recalcPending = false;
    public Map<String, Long> attackByCategory = new HashMap<>();
    public Map<String, Long> defenseByCategory = new HashMap<>();
    public Map<String, Boolean> capReachedByCategory = new HashMap<>();
    public BonusManager itemBonuses = new BonusManager();
    public BonusManager heroBonuses = new BonusManager();
    public BonusManager clanBonuses = new BonusManager();
    /**
     * The set contains all the item IDs that are affecting the player's attack or defense. If an
     * item ID is not in the set, then that item is not affecting the player's attack and defense.
     */
    private final Set<Integer> affectedItemIds = new HashSet<Integer>();
    /**
     * Levels by level number.
     */
    private final HashMap<Integer, Level> levels = new HashMap<>();
    // Cached experience increment and total of the current level
    int levelExpIncrement;
    /**
     * Both values are -1 when no Level is loaded for the current level.
     */
    int levelExpTotal;

    /**
     * @param pLevels A list of Level instances used to determine when the player can level up.
     */
    public final void loadLevels(List<Level> pLevels) {
        // A later Level with the same level number replaces the earlier one.
        for (Level level : pLevels) {
            levels.put(level.mLevel, level);
        }
    }

    /**
     * Adds the given changes to the local changes and notifies observers.
     */
    public final synchronized void addChanges(PlayerStats2 changes) {
        localChanges.gold += changes.gold;
        localChanges.maxStamina += changes.maxStamina;
        localChanges.respect += changes.respect;
        localChanges.energy += changes.energy;
        localChanges.skillPoints += changes.skillPoints;
        localChanges.experience += changes.experience;
        localChanges.level += changes.level;
        localChanges.maxEnergy += changes.maxEnergy;
        localChanges.stamina += changes.stamina;
        localChanges.defense += changes.defense;
        localChanges.attack += changes.attack;
        localChanges.mafia += changes.mafia;
        localChanges.money += changes.money;

        // Add new item local changes to the existing ones.
        for (Integer id : changes.itemCounts.keySet()) {
            if (localChanges.itemCounts.containsKey(id)) {
                // This adds to the existing ItemCount object in place. A new id stores a copy, so
                // later merges leave the caller's (a queued command's delta) unchanged.
                localChanges.itemCounts.get(id).count += changes.itemCounts.get(id).count;
            } else {
                localChanges.itemCounts.put(id, new ItemCount(changes.itemCounts.get(id).reward, changes.itemCounts.get(id).count));
            }
        }
        updateLevelCache();
        recalculateStats();
        setChanged();
        notifyObservers();
    }

    /**
     * Update attributes that are cached for fast access.
     */
    private void updateLevelCache() {
        // Uses getLevel(), so a pending local level change picks which Level is cached.
        Level newLevel = levels.get(getLevel());
        if (newLevel != null) {

            levelExpIncrement = newLevel.mExpIncrement;
            levelExpTotal = newLevel.mExpTotal;
        } else {
            levelExpIncrement = -1;
            levelExpTotal = -1;
        }
    }

    /**
     * Check whether the player has enough experience to level up.
     *
     * @return True if the player can level up. False otherwise.
     */
    public final boolean canLevelUp() {
        // Can only level up if player has at least the experience the next level requires.
        long currentExp = getExperience();
        // Leveling up needs the cumulative total of the next level, not its increment. Returns
        // false when the next level is not loaded, as at the top level.
        Level nextLevel = levels.get(getLevel() + 1);
        return nextLevel != null && currentExp >= nextLevel.mExpTotal;
    }

    @Override
    public final String getPlayerId() {
        return player.mPlayerID;
    }

    @Override
    public final synchronized int getAttack() {
        return super.getAttack() + localChanges.attack;
    }

    @Override
    public final synchronized int getClanSize() {
        return super.getClanSize() + localChanges.mafia;
    }

    @Override
    public final synchronized int getDefense() {
        return super.getDefense() + localChanges.defense;
    }

    @Override
    public final synchronized int getCurrentEnergy() {
        if (localChanges == null) {
            DetectLogger.sendLogMessage("Null LocalPlayerChanges",
                    "getEnergy() - Local Player Deltas is null");
            localChanges = new PlayerStats2();
        }
        return super.getCurrentEnergy() + localChanges.energy;
    }

    @Override
    public final synchronized long getExperience() {
        return super.getExperience() + localChanges.experience;
    }

    @Override
    public final synchronized long getGold() {
        return player.mGold + localChanges.gold;
    }

    /**
     * Retrieves all items of a specific category
     *
     * @param category Category we want items from
     * @return A list of items from a specific category
     */
    public final List<PlayerItemEntry> getItemsOfType(String category) {
        PlayerInventory2 inventory = PlayerInventory2.forPlayer(player.mPlayerID);

        // Get list of PlayerItems
        List<PlayerItemEntry> curPlayerItems = new ArrayList<>(inventory.getItemsById().values());
        // Create map whose values are returned
        Map<Integer, PlayerItemEntry> playerItemMap = new HashMap<>();

        for (PlayerItemEntry curPlayerItem : curPlayerItems) {
            Item curItem = curPlayerItem.getItem();
            // Check if the item category matches the one we want
            if (curItem.mType.equals(category) || (category.equals("loot") && curItem.mIsLoot == 1)) {
                // Create new copy of PlayerItem
                PlayerItem actualCurPlayerItem = curPlayerItem.playerItem;
                PlayerItem newCurPlayerItem = new PlayerItem();
                newCurPlayerItem.mId = actualCurPlayerItem.mId;
                newCurPlayerItem.mItemId = curItem.mId;
                newCurPlayerItem.mQuantity = actualCurPlayerItem.mQuantity;
                newCurPlayerItem.mLastTimeIncreased = actualCurPlayerItem.mLastTimeIncreased;
                // Add newly created PlayerItem and matching Item to the map
                playerItemMap.put(curItem.mId, new PlayerItemEntry(newCurPlayerItem,curPlayerItem.itemReward));
            }
        }

        // Apply local item changes
        if (localChanges != null && localChanges.itemCounts != null) {
            Set<Integer> keySet = localChanges.itemCounts.keySet();
            if (!keySet.isEmpty()) {
                for (Integer curId : keySet) {
                    RewardItem curRewardItem = localChanges.itemCounts.get(curId).reward;
                    Item curItem = curRewardItem.item;
                    // Check if item is already in map
                    PlayerItemEntry curPlayerItemEntry = playerItemMap.get(curItem.mId);
                    // An item the player does not own yet is added only if its category matches.
                    // Its quantity is then the local delta alone.
                    if (curPlayerItemEntry == null) {
                        // Check if the item category matches the one we want
                        if (curId != null && curItem.mId != 0) {
                            if (curItem.mType.equals(category) || (category.equals("loot") && curItem.mIsLoot == 1)) {
                                // Make new item and add it to map
                                PlayerItem newCurPlayerItem = new PlayerItem();
                                newCurPlayerItem.mItemId = curItem.mId;
                                newCurPlayerItem.mQuantity = localChanges.itemCounts.get(curId).count;
                                PlayerItemEntry newPlayerItem = new PlayerItemEntry(newCurPlayerItem,curRewardItem);
                                playerItemMap.put(curItem.mId, newPlayerItem);
                            }
                        }
                    } else {
                        PlayerItem curPlayerItem = curPlayerItemEntry.playerItem;
                        // Update quantity
                        curPlayerItem.mQuantity += localChanges.itemCounts.get(curId).count;
                        if (curPlayerItem.mQuantity <= 0) {
                            playerItemMap.remove(curPlayerItem.mItemId);
                        }
                    }
                }
            }
        }

        // Return list
        return new ArrayList<>(playerItemMap.values());
    }

    /**
     * Given a list of item categories, locate all the items owned by the player in those categories
     * and return them.
     *
     * @param categories The set of item categories to search for
     * @return The items that have been located by the search
     */
    public final List<PlayerItemEntry> getItemsFor(List<String> categories) {
        return getFilteredItems(categories, new AvailableItemFilter());
    }

    /**
     * Same merge as getItemsOfType, but the inventory side is chosen by the filter. Items that
     * exist only in local changes must be loot and in one of the given categories.
     */
    public final List<PlayerItemEntry> getFilteredItems(List<String> categories, GetItemsFilter filter) {
        PlayerInventory2 inventory = PlayerInventory2.forPlayer(player.mPlayerID);

        // Get list of PlayerItems
        List<PlayerItemEntry> curPlayerItems = new ArrayList<>(inventory.getItemsById().values());
        // Create map whose values are returned
        Map<Integer, PlayerItemEntry> playerItemMap = new HashMap<>();

        for (PlayerItemEntry curPlayerItem : curPlayerItems) {
            Item curItem = curPlayerItem.getItem();
            if (filter.canGetItem(categories, curItem.mType, curPlayerItem)) {
                // Create new copy of PlayerItem
                PlayerItem actualCurPlayerItem = curPlayerItem.playerItem;
                PlayerItem newCurPlayerItem = new PlayerItem();
                newCurPlayerItem.mId = actualCurPlayerItem.mId;
                newCurPlayerItem.mItemId = curItem.mId;
                newCurPlayerItem.mQuantity = actualCurPlayerItem.mQuantity;
                // Add newly created PlayerItem and matching Item to the map
                playerItemMap.put(curItem.mId, new PlayerItemEntry(newCurPlayerItem,curPlayerItem.itemReward));
            }
        }

        // Apply local item changes
        if (localChanges != null && localChanges.itemCounts != null) {
            Set<Integer> keySet = localChanges.itemCounts.keySet();
            if (keySet != null && !keySet.isEmpty()) {
                for (Integer curId : keySet) {
                    RewardItem curRewardItem = localChanges.itemCounts.get(curId).reward;
                    Item curItem = curRewardItem.item;
                    // Check if item is already in map
                    PlayerItemEntry curPlayerItemEntry = playerItemMap.get(curItem.mId);
                    if (curPlayerItemEntry == null) {
                        // Check if the item category matches the one we want
                        if (curId != null && curItem.mId != 0) {
                            if (categories.contains(curItem.mType) && curItem.mIsLoot == 1) {
                                // Make new item and add it to map
                                PlayerItem newCurPlayerItem = new PlayerItem();
                                newCurPlayerItem.mItemId = curItem.mId;
                                newCurPlayerItem.mQuantity = localChanges.itemCounts.get(curId).count;
                                PlayerItemEntry newPlayerItem = new PlayerItemEntry(newCurPlayerItem,curRewardItem);
                                playerItemMap.put(curItem.mId, newPlayerItem);
                            }
                        }
                    } else {
                        PlayerItem curPlayerItem = curPlayerItemEntry.playerItem;
                        // Update quantity
                        curPlayerItem.mQuantity += localChanges.itemCounts.get(curId).count;
                        if (curPlayerItem.mQuantity <= 0) {
                            playerItemMap.remove(curPlayerItem.mItemId);
                        }
                    }
                }
            }
        }

        // Return list
        return new ArrayList<>(playerItemMap.values());
    }


    /**
     * Builds a list of usable items for the given categories from the player's items.
     *
     * @param categories the list of item categories to be included
     * @return a list of items in the player's inventory for the given categories
     */
    public final List<DisplayItem> getUsableItems(List<String> categories) {
        return getUsableItemsOfTier(categories, -1);
    }

    /**
     * Builds a list of usable items for the given categories from the player's items.
     *
     * @param categories the list of item categories to be included
     * @param priority   the tier of items to be included
     * @return a list of items in the player's inventory for the given categories
     */
    public final List<DisplayItem> getUsableItemsOfTier(List<String> categories, int priority) {
        // Get list of PlayerItemEntries
        Map<Integer, PlayerItemEntry> itemLookup = PlayerInventory2.forPlayer(player.mPlayerID).itemLookup;
        List<DisplayItem> curPlayerItems = new ArrayList<>();

        for (PlayerItemEntry curPlayerItemEntry : itemLookup.values()) {
            PlayerItem curPlayerItem = curPlayerItemEntry.playerItem;
            if (curPlayerItem.mQuantity > 0) {
                Item curItem = curPlayerItemEntry.getItem();
                // The item must pass ItemFilters and its type must also be one of the categories.
                if (ItemFilters.matchesFilters(curItem.mId, categories) && categories.contains(curItem.mType)) {
                    DisplayItem displayItem = toDisplayItem(curPlayerItemEntry, priority);
                    if (displayItem != null) {
                        curPlayerItems.add(displayItem);
                    }
                }
            }
        }

        // Apply local item changes
        if (localChanges != null && localChanges.itemCounts != null) {
            Set<Integer> keySet = localChanges.itemCounts.keySet();
            for (Integer curId : keySet) {
                Item curItem = localChanges.itemCounts.get(curId).reward.item;
                PlayerItemEntry curPlayerItemEntry = itemLookup.get(curItem.mId);
                if (curPlayerItemEntry == null) {
                    if (curId != null && curItem.mId != 0) {
                        if (categories.contains(curItem.mType) && curItem.mIsLoot == 1) {

                            // Make new item and add it to the list
                            PlayerItem newCurPlayerItem = new PlayerItem();
                            newCurPlayerItem.mItemId = curItem.mId;
                            newCurPlayerItem.mQuantity = localChanges.itemCounts.get(curId).count;
                            DisplayItem displayItem = toDisplayItem(new PlayerItemEntry(newCurPlayerItem,curItem), priority);
                            if (displayItem != null) {
                                curPlayerItems.add(displayItem);
                            }
                        }
                    }
                }
            }
        }

        return curPlayerItems;
    }

    /**
     * Returns null when the player's total count, local changes included, is zero or less. Slot
     * and expiry are set only when the game state has a positive value for the id.
     */
    private static DisplayItem toDisplayItem(PlayerItemEntry itemEntry, int priority) {
        GameState gameState = GameState.getInstance();
        SparseIntArray countsById = gameState.countsById;
        SparseArray<Long> timestampsById = gameState.timestampsById;
        int id = itemEntry.getItem().mId;
        long count = GameState.getInstance().player.getItemCount(id);
        if (count <= 0) {
            return null;
        }
        DisplayItem displayItem = new DisplayItem(itemEntry);
        displayItem.setQuantity(count);
        int slotNumber = countsById.get(id);
        if (slotNumber > 0) {
            displayItem.setSlot(slotNumber);
        }
        Long expiryTime = timestampsById.get(id);
        if (expiryTime != null && expiryTime > 0) {
            displayItem.setExpiryTime(expiryTime);
        }
        // Only override the priority when a non-negative tier is given
        if (priority >= 0) {
            displayItem.priority = priority;
        }
        return displayItem;
    }

    /**
     * Local changes are searched by the item's id, not by their map key, and only the first match
     * is used. The inventory quantity is then added from itemsById and again from getItem.
     */
    public final long getItemCount(int itemId) {
        long photoCount = 0;
        Map<Integer, ItemCount> photoItems = localChanges.itemCounts;
        for (Map.Entry<Integer, ItemCount> curEntry : photoItems.entrySet()) {
            if (curEntry.getValue().reward.item.mId == itemId) {
                photoCount = curEntry.getValue().count;
                break;
            }
        }

        PlayerInventory2 inventory = PlayerInventory2.forPlayer(player.mPlayerID);
        // Get owned items by item ID
        PlayerItemEntry curPlayerItemEntry = inventory.itemsById.get(itemId);
        if (curPlayerItemEntry != null) {
            PlayerItem curPlayerItem = curPlayerItemEntry.playerItem;
            if (curPlayerItem != null) {
                photoCount += curPlayerItem.mQuantity;
            }
        }

        curPlayerItemEntry = inventory.getItem(itemId);
        if (curPlayerItemEntry != null) {
            PlayerItem curPlayerItem = curPlayerItemEntry.playerItem;
            if (curPlayerItem != null) {
                photoCount += curPlayerItem.mQuantity;
            }
        }

        return photoCount;
    }

    @Override
    public final synchronized int getLevel() {
        return super.getLevel() + localChanges.level;
    }

    @Override
    public final synchronized int getMaxEnergy() {
        return super.getMaxEnergy() + localChanges.maxEnergy;
    }

    @Override
    public final synchronized int getMaxStamina() {
        return super.getMaxStamina() + localChanges.maxStamina;
    }

    /**
     * A premium player is one with a VIP level.
     */
    public final boolean isPremium() {
        final VipStatus vip = GameState.getInstance().inventoryState;
        return vip != null && vip.level > 0;
    }

    @Override
    public final synchronized long getMoney() {
        return player.mMoney + localChanges.money;
    }

    @Override
    public final synchronized long getRespect() {
        return player.mRespect + localChanges.respect;
    }

    @Override
    public final synchronized int getSkillPoints() {
        return super.getSkillPoints() + localChanges.skillPoints;
    }

    @Override
    public final synchronized int getCurrentStamina() {
        return super.getCurrentStamina() + localChanges.stamina;
    }

    /**
     * Quantity-based. Set the quantity of a certain item.
     *
     * @param rewardItem The item to set the quantity of
     * @param newQuantity The new quantity of the item
     */
    public final void setItemQuantity(RewardItem rewardItem, long newQuantity) {
        boolean set = false;
        PlayerInventory2 inventory = PlayerInventory2.forPlayer(player.mPlayerID);
        for (PlayerItemEntry curPlayerItemEntry : inventory.getItemsById().values()) {
            Item curItem = curPlayerItemEntry.getItem();
            PlayerItem curPlayerItem = curPlayerItemEntry.playerItem;
            if (rewardItem.item.mId == curItem.mId) {
                // Set the quantity
                curPlayerItem.mQuantity = newQuantity;
                set = true;
                break;
            }
        }

        if (!set) {
            // If the item wasn't found, create a new one
            PlayerItem item = new PlayerItem();
            item.mItemId = rewardItem.item.mId;
            item.mQuantity = newQuantity;
            inventory.addItem(item.mItemId, new PlayerItemEntry(item,rewardItem));
        }
    }

    /**
     * Set the exact number of duplicate acquisitions of a certain item.
     * @param rewardItem The item to set the count of
     * @param newCount The new item count
     */
    public final void setItemCount(RewardItem rewardItem, int newCount) {
        boolean set = false;
        PlayerInventory2 inventory = PlayerInventory2.forPlayer(player.mPlayerID);
        for (PlayerItemEntry curPlayerItemEntry : inventory.itemLookup.values()) {
            Item curItem = curPlayerItemEntry.getItem();
            PlayerItem curPlayerItem = curPlayerItemEntry.playerItem;
            if (rewardItem.item.mId == curItem.mId) {
                // Set the quantity
                curPlayerItem.mQuantity = newCount;
                set = true;
                break;
            }
        }

        if (!set) {
            // If the item wasn't found, create a new one
            PlayerItem item = new PlayerItem();
            item.mItemId = rewardItem.item.mId;
            item.mQuantity = newCount;
            inventory.itemLookup.put(item.mItemId, new PlayerItemEntry(item,rewardItem));
        }
    }

    /**
     * Subtracts the given changes from the local changes, dropping item counts that reach zero.
     */
    public final synchronized void removeChanges(PlayerStats2 changes) {
        localChanges.gold -= changes.gold;
        localChanges.maxStamina -= changes.maxStamina;
        localChanges.respect -= changes.respect;
        localChanges.energy -= changes.energy;
        localChanges.skillPoints -= changes.skillPoints;
        localChanges.experience -= changes.experience;
        localChanges.level -= changes.level;
        localChanges.maxEnergy -= changes.maxEnergy;
        localChanges.stamina -= changes.stamina;
        localChanges.defense -= changes.defense;
        localChanges.attack -= changes.attack;
        localChanges.mafia -= changes.mafia;
        localChanges.money -= changes.money;

        for (Integer id : changes.itemCounts.keySet()) {
            if (localChanges.itemCounts.containsKey(id)) {
                localChanges.itemCounts.get(id).count -= changes.itemCounts.get(id).count;
            } else {
                localChanges.itemCounts.put(id, new ItemCount(changes.itemCounts.get(id).reward, -changes.itemCounts.get(id).count));
            }

            // An entry is dropped only when it is exactly zero; negative leftovers stay.
            if (localChanges.itemCounts.get(id).count == 0) {
                localChanges.itemCounts.remove(id);
            }
        }

        updateLevelCache();
    }

    public final void setPlayer(Player player, List<CharacterClassBuff> characterClassBuffs) {
        // If the level has changed, be sure to update our experience caches.
        final int oldLevel = getLevel();
        final int newLevel = player.mLevel;

        // Change the current player data.
        this.player = player;
        setCharacterClass(this.player.mCharacterClassId, characterClassBuffs);
        // All three regen timestamps are re-parsed from the new player's raw strings every time.
        lastEnergyTime = Game.getStore().parseTime(this.player.mRawLastUpdateEnergyTime);
        lastRefresh = Game.getStore().parseTime(this.player.mRawLastUpdateHealthTime);
        lastStaminaTime = Game.getStore().parseTime(this.player.mRawLastUpdateStaminaTime);

        // If the player leveled up and cached experience levels, be sure to recalculate cached
        // level data.
        if (oldLevel != newLevel) {
            updateLevelCache();
        }

        // Always fire a model change for player.
        recalculateStats();
        setChanged();
        notifyObservers(null);
    }

    public final void setItemBonuses(HashMap<String, PlayerBonus> bonuses) {
        itemBonuses.loadBonuses(bonuses);
    }

    public final void setHeroBonuses(HashMap<String, PlayerBonus> bonuses) {
        heroBonuses.loadBonuses(bonuses);
    }

    public final void setClanBonuses(HashMap<String, PlayerBonus> bonuses) {
        clanBonuses.loadBonuses(bonuses);
    }

    /**
     * Recalculates attack, defense and item counts from the player's items and bonuses.
     */
    public final void recalculateStats() {
        int weaponCount = 0;
        int armorCount = 0;
        int carCount = 0;

        String[] categories = new String[] {
                "gun",
                "explosive",
                "melee",
                "armor",
                "car",
        };

        double[] attackByCategory = new double[categories.length];
        double[] defenseByCategory = new double[categories.length];
        int[] attackQualifierQuantity = new int[categories.length];
        int[] defenseQualifierQuantity = new int[categories.length];

        // The mafia cap is 5 per level, up to at most 500.
        int maxClanSize = player.mLevel * 5;
        if (maxClanSize > 500) {
            maxClanSize = 500;
        }
        int clanSize = player.mClanSize;
        if (clanSize > maxClanSize) {
            clanSize = maxClanSize;
        }
        // The clan-size bonus is applied after the cap, so it can raise the limit past the cap.
        clanSize = (int) itemBonuses.applyBonusDouble("when_attacking_mafia_size_increase", clanSize);

        affectedItemIds.clear();
        for (int i = 0; i < categories.length; ++i) {
            String category = categories[i];
            // Two separate lists are fetched because each is sorted in place by a different key.
            // Both hold the same items, so index j is valid in each.
            List<PlayerItemEntry> attackPlayerItems = getItemsOfType(category);
            List<PlayerItemEntry> defensePlayerItems = getItemsOfType(category);

            // Sort a copy of the player's items by attack value
            Collections.sort(attackPlayerItems, new Comparator<PlayerItemEntry>() {
                @Override
                public int compare(PlayerItemEntry lhs, PlayerItemEntry rhs) {
                    Item lItem = lhs.getItem();
                    Item rItem = rhs.getItem();
                    return lItem.mAttack < rItem.mAttack ? -1 : lItem.mAttack == rItem.mAttack ? 0 : 1;
                }
            });
            // Sort a copy of the player's items by defense value
            Collections.sort(defensePlayerItems, new Comparator<PlayerItemEntry>() {
                @Override
                public int compare(PlayerItemEntry lhs, PlayerItemEntry rhs) {
                    Item lItem = lhs.getItem();
                    Item rItem = rhs.getItem();
                    return lItem.mDefense < rItem.mDefense ? -1 : lItem.mDefense == rItem.mDefense ? 0 : 1;
                }
            });

            // Add the items from highest to lowest value up to the mafia size cap
            Item maxAttackItem = null;
            Item maxDefenseItem = null;

            // Both lists are walked from the highest value down. Each unit counts until that
            // category reaches clanSize.
            for (int j = attackPlayerItems.size() - 1; j >= 0; --j) {
                PlayerItemEntry curAttackPlayerItemEntry = attackPlayerItems.get(j);
                PlayerItemEntry curDefensePlayerItemEntry = defensePlayerItems.get(j);
                PlayerItem curAttackPlayerItem = curAttackPlayerItemEntry.playerItem;
                PlayerItem curDefensePlayerItem = curDefensePlayerItemEntry.playerItem;
                Item attackItem = curAttackPlayerItemEntry.getItem();
                Item defenseItem = curDefensePlayerItemEntry.getItem();
                for (int k = 0; k < curAttackPlayerItem.mQuantity && attackQualifierQuantity[i] < clanSize; ++k) {
                    attackByCategory[i] += attackItem.mAttack;
                    affectedItemIds.add(attackItem.mId);
                    attackQualifierQuantity[i]++;
                    maxAttackItem = maxAttackItem != null ? maxAttackItem : attackItem;
                }
                for (int k = 0; k < curDefensePlayerItem.mQuantity && defenseQualifierQuantity[i] < clanSize; ++k) {
                    defenseByCategory[i] += defenseItem.mDefense;
                    affectedItemIds.add(defenseItem.mId);
                    defenseQualifierQuantity[i]++;
                    maxDefenseItem = maxDefenseItem != null ? maxDefenseItem : defenseItem;
                }

                // Item counts include every owned unit, not only the units under the cap.
                if (category.equals("armor")) {
                    armorCount += curAttackPlayerItem.mQuantity;
                } else if (category.equals("car")) {
                    carCount += curAttackPlayerItem.mQuantity;
                } else {
                    weaponCount += curAttackPlayerItem.mQuantity;
                }
            }

            this.capReachedByCategory.put(category, (clanSize <= attackQualifierQuantity[i]));
            // These maps keep the single best item value for each category, not the category sum.
            this.attackByCategory.put(category, (maxAttackItem != null ? maxAttackItem.mAttack : 0L));
            this.defenseByCategory.put(category, (maxDefenseItem != null ? maxDefenseItem.mDefense : 0L));
        }

        int mafiaDefense = 0;

        PlayerInventory2 inventory = PlayerInventory2.forPlayer(player.mPlayerID);
        for (BuildingProduction playerObject : inventory.getObjects()) {
            if (playerObject.isDefense()) {
                mafiaDefense += playerObject.getHarvestQuantity();
            }
        }

        this.weaponCount = weaponCount;
        this.armorCount = armorCount;
        this.carCount = carCount;

        // Indexes follow the categories array: 0 gun, 1 explosive, 2 melee, 3 armor, 4 car.
        attackByCategory[0] = itemBonuses.applyBonusDouble("gun_attack_increase", attackByCategory[0]);
        defenseByCategory[0] = itemBonuses.applyBonusDouble("gun_defense_increase", defenseByCategory[0]);
        attackByCategory[1] = itemBonuses.applyBonusDouble("explosive_attack_increase", attackByCategory[1]);
        defenseByCategory[1] = itemBonuses.applyBonusDouble("explosive_defense_increase", defenseByCategory[1]);
        attackByCategory[2] = itemBonuses.applyBonusDouble("melee_attack_increase", attackByCategory[2]);
        defenseByCategory[2] = itemBonuses.applyBonusDouble("melee_defense_increase", defenseByCategory[2]);
        attackByCategory[3] = itemBonuses.applyBonusDouble("armor_attack_increase", attackByCategory[3]);
        defenseByCategory[3] = itemBonuses.applyBonusDouble("armor_defense_increase", defenseByCategory[3]);
        attackByCategory[4] = itemBonuses.applyBonusDouble("car_attack_increase", attackByCategory[4]);
        defenseByCategory[4] = itemBonuses.applyBonusDouble("car_defense_increase", defenseByCategory[4]);

        double totalAttack = 0;
        double totalDefense = 0;
        for (int i = 0; i < categories.length; i++) {
            totalAttack += attackByCategory[i];
            totalDefense += defenseByCategory[i];
        }

        this.totalAttack = Math.round(totalAttack);
        this.mafiaAttack = Math.round(itemBonuses.applyBonusDouble("mafia_attack_increase", totalAttack));
        // Building defense is added before the mafia defense bonus, so the bonus also scales it.
        // Attack gets no building share.
        this.mafiaDefense = Math.round(itemBonuses.applyBonusDouble("mafia_defense_increase", mafiaDefense + totalDefense));
    }

    /**
     * Check if the player will be able to level up after accounting for the job's expected exp and bonuses.
     *
     * @param checkJob JobInfo
     * @return boolean
     */
    public final boolean canLevelUpWith(JobInfo checkJob) {
        // Include Experience from the Job
        long projectedExperience = getExperience() + checkJob.getExpPayout();
        // Include Experience from goals the job would satisfy
        for (CcGoal checkGoal : CcGoal.getGoals("individual")) {

            if (!checkGoal.completed && checkGoal.isSatisfiedBy(checkJob)) {
                projectedExperience += checkGoal.toRewardSummary().experience;
            }
        }

        for (CcGoal checkGoal : CcGoal.getGoals("guild")) {

            if (!checkGoal.completed && checkGoal.isSatisfiedBy(checkJob)) {
                projectedExperience += checkGoal.toRewardSummary().experience;
            }
        }

        Level nextLevel = levels.get(getLevel() + 1);
        // Uses the same next-level rule as canLevelUp.
        return nextLevel != null && projectedExperience >= nextLevel.mExpTotal;
    }

    public final boolean getRecalcPending() {
        return recalcPending;
    }

    public final void setRecalcPending(boolean recalcPending) {
        this.recalcPending = recalcPending;
    }
}
