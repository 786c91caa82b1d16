/*
 * Database row describing an equip slot: its id, the item type it accepts and whether it is
 * available. The Column enum holds the table's column names, and PROJECTION lists them for queries
 * on the slot table.
 */
package unnamed;

import jp.talveren.databasesdk.DatabaseRow;

public final class Slot extends DatabaseRow {
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/slot";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.slot";

    public static final String TABLE_NAME = "slot";

    public enum Column {
        ID("id"),
        ALLOWED_ITEM_TYPE("allowed_item_type"),
        IS_AVAILABLE("is_available");

        final String columnName;

        Column(String columnName) {
            this.columnName = columnName;
        }
    }

    public final int slotId;
    public final String allowedItemType;
    public final boolean isAvailable;

    /**
     * Entries follow the Column declaration order (id, allowed_item_type, is_available), so cursor
     * indices from this projection follow that order too.
     */
    public static final String[] PROJECTION = {
            Column.ID.columnName,
            Column.ALLOWED_ITEM_TYPE.columnName,
            Column.IS_AVAILABLE.columnName
    };

    /**
     * The empty row has id 0, an empty allowed type and is not available.
     */
    public Slot() {
        slotId = 0;
        allowedItemType = "";
        isAvailable = false;
    }

    public Slot(int slotId, String allowedItemType, boolean isAvailable) {
        this.slotId = slotId;
        this.allowedItemType = allowedItemType;
        this.isAvailable = isAvailable;
    }
}
