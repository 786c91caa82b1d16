package unnamed;

import jp.talveren.rpgplus.data.databaserow.AcSpeedupItem;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * One row of the speed-up list: a speed-up item with its item row, how many seconds it takes off
 * and its gold price when the player has none.
 */
public final class SpeedUpEntry {
    public final String name;
    public final String imagePath;
    public final int itemId;
    /**
     * The speed-up's id, which the speed-up command names.
     */
    public final int speedUpType;
    public final long speedUpAmount;
    public final long goldCost;

    public SpeedUpEntry(final Item item, final AcSpeedupItem speedupItem) {
        this.name = speedupItem.name;
        this.imagePath = ImagePaths.storeImagePath(item);
        this.itemId = speedupItem.item_id;
        this.speedUpType = speedupItem.id;
        this.speedUpAmount = speedupItem.reduced_seconds;
        this.goldCost = speedupItem.gold_cost;
    }
}
