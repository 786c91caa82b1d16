/*
 * Builds the sorted list of rewards the player owns for one inventory tab: buildings by output
 * type, items by item type or loot flag, or props by category. Each public method turns a
 * SortType's base key and order into one of the directional keys from SortComparators. It then
 * gathers matching rewards with a quantity above zero from the GameState singleton's player and
 * hands the new list to sortItems, which sorts it in place. The class keeps no state, so every
 * call reads the player's items afresh.
 */
package unnamed;

import static unnamed.SortComparators.SORT_ALPHABETICAL;
import static unnamed.SortComparators.SORT_ALPHABETICAL_AZ;
import static unnamed.SortComparators.SORT_ALPHABETICAL_ZA;
import static unnamed.SortComparators.SORT_ATTACK;
import static unnamed.SortComparators.SORT_ATTACK_ASCENDING;
import static unnamed.SortComparators.SORT_ATTACK_DESCENDING;
import static unnamed.SortComparators.SORT_DEFENSE;
import static unnamed.SortComparators.SORT_DEFENSE_ASCENDING;
import static unnamed.SortComparators.SORT_DEFENSE_DESCENDING;
import static unnamed.SortComparators.SORT_INCOME;
import static unnamed.SortComparators.SORT_INCOME_ASCENDING;
import static unnamed.SortComparators.SORT_INCOME_DESCENDING;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class InventorySortFilter {
    /**
     * Filter value that getItems and getProperties treat as no type restriction;
     * SortTypeController also treats a SortType category equal to it as fitting every sub type.
     */
    public static final String ALL = "all";
    public static final String ITEM_ARMOR = "armor";
    public static final String ITEM_EXPLOSIVE = "explosive";
    public static final String ITEM_GUN = "gun";
    public static final String ITEM_MELEE = "melee";
    public static final String ITEM_VEHICLE = "car";
    public static final String ITEM_LOOT = "loot";
    public static final String BUILDING_DEFENSE = "defense";
    public static final String BUILDING_MONEY = "money";
    public static final String PROP_FLAG = "flag";
    public static final String PROP_OTHER = "other";
    public static final String PROP_RECREATION = "recreation";
    public static final String PROP_SIDEWALK = "sidewalk";
    public static final String PROP_SPECIAL = "special";
    public static final String PROP_TREE = "tree";
    /**
     * Types that getItems queries one by one when the filter is ALL or ITEM_LOOT; loot is not
     * among them because it is a flag checked on each item found.
     */
    public static final String[] ITEMS_ALL = new String[]{ITEM_GUN, ITEM_MELEE, ITEM_EXPLOSIVE, ITEM_ARMOR, ITEM_VEHICLE};
    public static final String[] PROPS_ALL = new String[]{PROP_SIDEWALK, PROP_TREE, PROP_RECREATION, PROP_FLAG, PROP_OTHER, PROP_SPECIAL};

    /**
     * Sorts in place with the comparator named by a directional key. A key matching none of the
     * eight branches, including base keys such as SORT_ALPHABETICAL, leaves the gathered order.
     * Collections.sort is stable, so rewards that compare equal keep their relative order.
     */
    private static void sortItems(String sorter, List<RewardItem> items) {
        if (sorter.equals(SORT_ALPHABETICAL_AZ)) {
            Collections.sort(items, SortComparators.ALPHABETICAL_AZ);
        } else if (sorter.equals(SORT_ALPHABETICAL_ZA)) {
            Collections.sort(items, SortComparators.ALPHABETICAL_ZA);
        } else if (sorter.equals(SORT_DEFENSE_ASCENDING)) {
            Collections.sort(items, SortComparators.DEFENSE_ASCENDING);
        } else if (sorter.equals(SORT_DEFENSE_DESCENDING)) {
            Collections.sort(items, SortComparators.DEFENSE_DESCENDING);
        } else if (sorter.equals(SORT_INCOME_ASCENDING)) {
            Collections.sort(items, SortComparators.INCOME_ASCENDING);
        } else if (sorter.equals(SORT_INCOME_DESCENDING)) {
            Collections.sort(items, SortComparators.INCOME_DESCENDING);
        } else if (sorter.equals(SORT_ATTACK_ASCENDING)) {
            Collections.sort(items, SortComparators.ATTACK_ASCENDING);
        } else if (sorter.equals(SORT_ATTACK_DESCENDING)) {
            Collections.sort(items, SortComparators.ATTACK_DESCENDING);
        }
    }

    public List<RewardItem> getBuildings(String filter, SortType sorter) {
        // Default for a key that is neither alphabetical, defense nor income, so an attack key on
        // this tab still gives an A-Z list.
        String sortBy = SORT_ALPHABETICAL_AZ;
        if (sorter.key.equals(SORT_ALPHABETICAL)) {
            // ASCENDING selects the descending comparator and any other order the ascending one:
            // key SORT_DEFENSE with order ASCENDING yields SORT_DEFENSE_DESCENDING, highest
            // defense first, the same pairing getSortLabel shows as Z-A for the alphabetical key.
            sortBy = sorter.order == SortType.ASCENDING ? SORT_ALPHABETICAL_ZA : SORT_ALPHABETICAL_AZ;
        } else if (sorter.key.equals(SORT_DEFENSE)) {
            sortBy = sorter.order == SortType.ASCENDING ? SORT_DEFENSE_DESCENDING : SORT_DEFENSE_ASCENDING;
        } else if (sorter.key.equals(SORT_INCOME)) {
            sortBy = sorter.order == SortType.ASCENDING ? SORT_INCOME_DESCENDING : SORT_INCOME_ASCENDING;
        }

        List<RewardItem> items = new ArrayList<RewardItem>();
        GameState state = GameState.getInstance();
        List<PlayerItemEntry> playerItems = state.player.getItemsOfType("building");
        for (PlayerItemEntry userBuilding : playerItems) {
            RewardItem reward = userBuilding.itemReward;

            // Entries with no building data are skipped before mOutputType is read. A building is
            // kept only if its output type equals the filter and its owned quantity is positive.
            if (reward.building != null && reward.building.mOutputType.equals(filter) && userBuilding.playerItem.mQuantity > 0) {
                items.add(reward);
            }
        }
        sortItems(sortBy, items);

        return items;

    }


    public List<RewardItem> getItems(String filter, SortType sorter) {
        String sortBy = SORT_ALPHABETICAL_AZ;
        if (sorter.key.equals(SORT_ALPHABETICAL)) {
            sortBy = sorter.order == SortType.ASCENDING ? SORT_ALPHABETICAL_ZA : SORT_ALPHABETICAL_AZ;
        } else if (sorter.key.equals(SORT_ATTACK)) {
            sortBy = sorter.order == SortType.ASCENDING ? SORT_ATTACK_DESCENDING : SORT_ATTACK_ASCENDING;
        } else if (sorter.key.equals(SORT_DEFENSE)) {
            sortBy = sorter.order == SortType.ASCENDING ? SORT_DEFENSE_DESCENDING : SORT_DEFENSE_ASCENDING;
        }
        // The set drops a reward returned for more than one queried type. HashSet order is
        // unspecified, so the final order comes from sortItems alone.
        Set<RewardItem> itemSet = new HashSet<RewardItem>();
        List<String> items;

        // The loot filter searches every type in ITEMS_ALL and keeps only items flagged as loot;
        // any other filter string is queried as a single type.
        if (filter.equals(ALL) || filter.equals(ITEM_LOOT)) {
            items = Arrays.asList(ITEMS_ALL);
        } else {
            items = Arrays.asList(new String[]{filter});
        }

        for (String itemType : items) {

            List<PlayerItemEntry> playerItems = GameState.getInstance().player.getItemsFor(Arrays.asList(itemType));
            for (PlayerItemEntry item : playerItems) {
                RewardItem reward = item.itemReward;
                if (item.playerItem.mQuantity > 0) {
                    if (filter.equals(ITEM_LOOT)) {
                        // Only a value of exactly 1 counts as loot, and reward.item is read
                        // without a check, so these entries must carry item data.
                        if (reward.item.mIsLoot == 1)
                            itemSet.add(reward);
                    } else {
                        itemSet.add(reward);
                    }
                }

            }
        }
        // Copied into a list because sortItems needs an ordered, sortable collection.
        List<RewardItem> list = new ArrayList<RewardItem>(itemSet);
        sortItems(sortBy, list);
        return list;

    }


    public List<RewardItem> getProperties(String filter, SortType sorter) {
        String sortBy = SORT_ALPHABETICAL_AZ;

        // Props only honour the alphabetical key; any other key keeps the A-Z default.
        if (sorter.key.equals(SORT_ALPHABETICAL)) {
            sortBy = sorter.order == SortType.ASCENDING ? SORT_ALPHABETICAL_ZA : SORT_ALPHABETICAL_AZ;
        }

        List<RewardItem> items = new ArrayList<RewardItem>();
        GameState state = GameState.getInstance();
        List<PlayerItemEntry> playerItems = state.player.getItemsOfType("prop");
        // ALL keeps every owned prop without reading reward.prop; other filters need prop data
        // whose mCategory equals the filter.
        if (filter.equals(ALL)) {
            for (PlayerItemEntry item : playerItems) {
                RewardItem reward = item.itemReward;

                if (item.playerItem.mQuantity > 0) {
                    items.add(reward);
                }
            }

        } else {
            for (PlayerItemEntry item : playerItems) {
                RewardItem reward = item.itemReward;
                if (reward.prop != null && reward.prop.mCategory.equals(filter) && item.playerItem.mQuantity > 0) {
                    items.add(reward);
                }
            }

        }
        sortItems(sortBy, items);
        return items;
    }

}
