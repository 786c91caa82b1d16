package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * One row of ac_store_item: an item bundle priced in another item, given by currency_item_id.
 */
public final class AcStoreItem extends DatabaseRow {

    /**
     * The name of this table in the database
     */
    public static final String TABLE_NAME = "ac_store_item";

    /* DatabaseRow used to provide content provider type */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_store_item";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_store_item";

    /**
     * The order must match the full constructor: id, item_id, item_quantity, currency_cost,
     * currency_item_id, item_group_id.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(), ColumnName.ITEM_ID.getName(),
            ColumnName.ITEM_QUANTITY.getName(), ColumnName.CURRENCY_COST.getName(),
            ColumnName.CURRENCY_ITEM_ID.getName(), ColumnName.ITEM_GROUP_ID.getName() };

    public final int id;
    public final int item_id;
    /**
     * The quantity and the cost are long, while the ids are int. Constructor calls pass them in
     * that order.
     */
    public final long item_quantity;
    public final long currency_cost;
    public final int currency_item_id;
    public final int item_group_id;

    /**
     * Constructor: Defines row properties with default values
     */
    public AcStoreItem() {
        // A default row has no currency item (0) and a cost of 0.
        this.id = 0;
        this.item_id = 0;
        this.item_quantity = 0;
        this.currency_cost = 0;
        this.currency_item_id = 0;
        this.item_group_id = 0;
    }

    /**
     * Constructor: Defines row properties in order they are listed in PROJECTION Defines row properties with provided
     * values
     * 
     * @param id
     *            ,integer
     * @param item_id
     *            ,integer
     * @param item_quantity
     *            ,long
     * @param currency_cost
     *            ,long
     * @param currency_item_id
     *            ,integer
     * @param item_group_id
     *            ,integer
     */
    public AcStoreItem(int id, int item_id, long item_quantity, long currency_cost, int currency_item_id,
            int item_group_id) {
        this.id = id;
        this.item_id = item_id;
        this.item_quantity = item_quantity;
        this.currency_cost = currency_cost;
        this.currency_item_id = currency_item_id;
        this.item_group_id = item_group_id;
    }

    /**
     * The strings are the column names of ac_store_item.
     */
    public enum ColumnName {
        ID("id"),
        ITEM_ID("item_id"),
        ITEM_QUANTITY("item_quantity"),
        CURRENCY_COST("currency_cost"),
        CURRENCY_ITEM_ID("currency_item_id"),
        ITEM_GROUP_ID("item_group_id");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    };
}
