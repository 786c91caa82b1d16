package unnamed;

import java.io.Serializable;

/**
 * One row of an alliance city building's upgrade rewards: its image, name, the level it comes
 * with, the quantity text shown beside it and whether it is new at that level. Serializable so
 * that lists of them travel in intents ("building_upgrade_reward_items").
 */
public class BuildingUpgradeRewardItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String imagePath;
    public final String name;
    public final int level;
    public final String quantity;
    public final boolean isNew;

    public BuildingUpgradeRewardItem(String imagePath, String name, int level, String quantity, boolean isNew) {
        this.imagePath = imagePath;
        this.name = name;
        this.level = level;
        this.quantity = quantity;
        this.isNew = isNew;
    }
}
