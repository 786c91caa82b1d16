package unnamed;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * Helper class for getting items matching particular filters in the inventory
 */
public final class ItemFilters {

    public static final String FILTER_TYPE_MONEY = "money";
    public static final String FILTER_TYPE_DEFENSE = "defense";
    public static final String FILTER_TYPE_KOTH = "STREET ASSAULT";
    public static final String FILTER_TYPE_GUN = "gun";
    public static final String FILTER_TYPE_MELEE = "melee";
    public static final String FILTER_TYPE_VEHICLE = "car";
    public static final String FILTER_TYPE_EXPLOSIVE = "explosive";
    public static final String FILTER_TYPE_ARMOR = "armor";
    public static final String FILTER_TYPE_LOOT = "loot";
    public static final String FILTER_TYPE_ALL = "all";
    /**
     * Keys are the filter strings; getFilterLabel fails for any filter not listed here.
     */
    private static final Map<String, Integer> filterLabelIds = new HashMap<String, Integer>() {{
        put(FILTER_TYPE_MONEY, R.string.filter_money);
        put(FILTER_TYPE_DEFENSE, R.string.filter_defense);
        put(FILTER_TYPE_KOTH, R.string.filter_koth);
        put(FILTER_TYPE_ALL, R.string.filter_all);
        put(FILTER_TYPE_GUN, R.string.filter_gun);
        put(FILTER_TYPE_MELEE, R.string.filter_melee);
        put(FILTER_TYPE_EXPLOSIVE, R.string.filter_explosive);
        put(FILTER_TYPE_ARMOR, R.string.filter_armor);
        put(FILTER_TYPE_VEHICLE, R.string.filter_vehicle);
        put(FILTER_TYPE_LOOT, R.string.filter_loot);
    }};

    /**
     * Convenience method for checking if a particular item matches the given set of filters
     * @param buildingId The ID for the item to check
     * @param filters The list of desired filters
     * @return False only if the street assault filter is active and the building is not owned
     */
    public static boolean matchesFilters(int buildingId, List<String> filters) {
        // A null list means no filtering at all, so every item passes.
        if (filters != null) {
            // Only the street assault flag affects the result; the other flags are computed but
            // never read.
            boolean showAll = filters.contains(FILTER_TYPE_ALL) || false;
            boolean showGun = showAll || filters.contains(FILTER_TYPE_GUN) || false;
            boolean showMelee = showAll || filters.contains(FILTER_TYPE_MELEE) || false;
            boolean showExplosive = showAll || filters.contains(FILTER_TYPE_EXPLOSIVE) || false;
            boolean showArmor = showAll || filters.contains(FILTER_TYPE_ARMOR) || false;
            boolean showVehicle = showAll || filters.contains(FILTER_TYPE_VEHICLE) || false;
            boolean showLoot = showAll || filters.contains(FILTER_TYPE_LOOT) || false;
            boolean showMoney = showAll || filters.contains(FILTER_TYPE_MONEY) || false;
            boolean showDefense = showAll || filters.contains(FILTER_TYPE_DEFENSE) || false;
            // Street assault is a restriction rather than a category, so the all filter does not
            // switch it on.
            boolean showKOTH = filters.contains(FILTER_TYPE_KOTH) || false;

            // with the street assault filter active, only owned buildings pass
            return !showKOTH || hasOwnedBuilding(buildingId);
        } else {
            return true; // no filtering
        }
    }

    /**
     * Method for checking whether the player owns the building for the item in question
     * @param buildingId The ID of the item to check
     * @return True if the item ID is owned
     */
    public static boolean hasOwnedBuilding(int buildingId) {
        boolean hasOwnedBuilding = false;
        // A stored timestamp above zero counts as ownership; a missing entry or zero means not
        // owned.
        Long ownedBuildingId = GameState.getInstance().timestampsById.get(buildingId);
        if (ownedBuildingId != null && ownedBuildingId > 0) {
            hasOwnedBuilding = true;
        }

        return hasOwnedBuilding;
    }

    /**
     * Filters the given items by the provided set of filters
     * @param items The list of items to filter
     * @param filters The desired filters for these items
     * @return The filtered list of DisplayItems
     */
    public static List<DisplayItem> filterItems(List<DisplayItem> items, List<String> filters) {
        List<DisplayItem> adapterItems = new ArrayList<>();

        for (DisplayItem item : items) {
            // Entries carrying a building are kept whatever the filters; entries with neither item
            // nor building are dropped. The input list must not be null.
            if ((item.getItem() != null && matchesFilters(item.getItem().mId, filters)) || item.getBuilding() != null) {
                adapterItems.add(item);
            }
        }

        return adapterItems;
    }

    /**
     * Helper method for merging between a new set of filters and old ones
     * @param oldFilters The current list of filters
     * @param newFilters The new filters to be applied
     * @return The combined set of filters
     */
    public static List<String> mergeFilters(List<String> oldFilters, String[] newFilters) {
        // A new list is returned each time, so neither input is modified. Duplicates are kept; for
        // example, old [gun] plus new [gun, car] gives [gun, gun, car].
        List<String> mergedFilters = new ArrayList<>();

        // push the existing filters onto the new list
        if (oldFilters != null && oldFilters.size() > 0) {
            mergedFilters.addAll(oldFilters);
        }

        // now push the new filters into our new list
        if (newFilters != null) {
            for (String newFilter : newFilters) {
                mergedFilters.add(newFilter);
            }
        }

        return mergedFilters;
    }

    public static String getFilterLabel(String filter) {
        // An unknown filter yields a null id, which throws when unboxed to the int resource id.
        return RPGPlusApplication.getAppContext().getString(filterLabelIds.get(filter));
    }
}
