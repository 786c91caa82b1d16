package unnamed;

import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * An inventory item offered in a selection list, with the quantity the player holds and, like
 * PlayerItemEntry, the building it comes with, if any.
 */
public final class SelectableItem {
    public final Item item;
    public final int quantity;
    public final Building building;

    public SelectableItem(Item item, int quantity, Building building) {
        this.item = item;
        this.quantity = quantity;
        this.building = building;
    }
}
