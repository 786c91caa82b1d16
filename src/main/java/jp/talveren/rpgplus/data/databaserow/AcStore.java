package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * One row of ac_store: an item offer with a currency, an amount, and a time window given as a
 * start date plus a number of hours.
 */
public final class AcStore extends DatabaseRow {

    /**
     * The name of this table in the database
     */
    public static final String TABLE_NAME = "ac_store";

    /* DatabaseRow used to provide content provider type */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_store";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_store";

    /**
     * The order must match the full constructor's seven parameters.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(), ColumnName.ITEM_ID.getName(),
            ColumnName.ITEM_QUANTITY.getName(), ColumnName.CURRENCY_TYPE.getName(), ColumnName.AMOUNT.getName(),
            ColumnName.START_DATE.getName(), ColumnName.DURATION_HOURS.getName() };

    public final int id;
    public final int item_id;
    public final int item_quantity;
    /**
     * The currency is free text, not an item id as in AcStoreItem.
     */
    public final String currency_type;
    public final int amount;
    /**
     * The start date is raw text. The window end is found by adding duration_hours to it, for
     * example 48 hours after the start.
     */
    public final String start_date;
    public final int duration_hours;

    /**
     * Constructor: Defines row properties with default values
     */
    public AcStore() {
        // The defaults give an empty currency and start date and a zero duration.
        this.id = 0;
        this.item_id = 0;
        this.item_quantity = 0;
        this.currency_type = "";
        this.amount = 0;
        this.start_date = "";
        this.duration_hours = 0;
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
     *            ,integer
     * @param currency_type
     *            ,String
     * @param amount
     *            ,integer
     * @param start_date
     *            ,String
     * @param duration_hours
     *            ,integer
     */
    public AcStore(int id, int item_id, int item_quantity, String currency_type, int amount, String start_date,
            int duration_hours) {
        this.id = id;
        this.item_id = item_id;
        this.item_quantity = item_quantity;
        this.currency_type = currency_type;
        this.amount = amount;
        this.start_date = start_date;
        this.duration_hours = duration_hours;
    }

    /**
     * The strings are the column names of ac_store.
     */
    public enum ColumnName {
        ID("id"),
        ITEM_ID("item_id"),
        ITEM_QUANTITY("item_quantity"),
        CURRENCY_TYPE("currency_type"),
        AMOUNT("amount"),
        START_DATE("start_date"),
        DURATION_HOURS("duration_hours");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    };
}
