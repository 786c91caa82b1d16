/*
 * Describes one upgrade prerequisite as shown by RequirementAdapter: an icon path, a name, the
 * current and required amounts, and a flag. Two convenience constructors build the icon path and
 * name from an Item or a Building, and then delegate to the general constructor.
 */
package unnamed;

import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class UpgradeRequirement {

    /**
     * RequirementAdapter compares the icon with this marker to show the bundled cash icon instead
     * of loading a path.
     */
    public static final String MONEY_ICON = "";
    public static final String EMPTY_ICON = "empty";
    public String icon;
    public String name;
    public long currentAmount;
    public long requiredAmount;
    /**
     * In RequirementAdapter, true shows plain counts and false shows both numbers with a "LV"
     * prefix.
     */
    public boolean enabled;

    public UpgradeRequirement(Item item, long currentAmount, long requiredAmount, boolean enabled) {
        this(ImagePaths.storeImagePath(item), item.mName, currentAmount, requiredAmount, enabled);
    }

    public UpgradeRequirement(Building building, long currentAmount, long requiredAmount, boolean enabled) {
        // A building requirement always uses the building's image in the SE orientation, keyed by
        // its base cache key.
        this(ImagePaths.buildingImagePath(building.mBaseCacheKey, ImagePaths.IMAGE_ORIENTATION_SE), building.mName, currentAmount, requiredAmount, enabled);
    }

    /**
     * @param currentAmount  The amount in storage
     * @param requiredAmount The amount needed
     */
    public UpgradeRequirement(String icon, String name, long currentAmount, long requiredAmount, boolean enabled) {
        super();
        this.icon = icon;
        this.name = name;
        this.currentAmount = currentAmount;
        this.requiredAmount = requiredAmount;
        this.enabled = enabled;
    }
}
