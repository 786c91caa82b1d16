/*
 * Pairs an item's store image path, computed once at construction, with a quantity for one row of
 * the squad list.
 */
package unnamed;

import jp.talveren.rpgplus.data.databaserow.Item;

public final class HardCoreBossSquadEntry {
    public String imageKey;
    public long quantity;

    public HardCoreBossSquadEntry(final Item item, final long quantity) {
        this.imageKey = ImagePaths.storeImagePath(item);
        this.quantity = quantity;
    }
}
