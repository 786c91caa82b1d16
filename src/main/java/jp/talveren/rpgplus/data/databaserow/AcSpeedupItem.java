package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * One row of ac_speedup_item: a speed-up item, the seconds it removes and its gold cost.
 */
public final class AcSpeedupItem extends DatabaseRow {

    /**
     * The name of this table in the database
     */
    public static final String TABLE_NAME = "ac_speedup_item";

    /* DatabaseRow used to provide content provider type */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_speedup_item";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_speedup_item";

    /**
     * The order must match the full constructor: id, name, item_id, reduced_seconds, gold_cost.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(), ColumnName.NAME.getName(),
            ColumnName.ITEM_ID.getName(), ColumnName.REDUCED_SECONDS.getName(), ColumnName.GOLD_COST.getName() };

    /**
     * These two fixed item ids are compared with item_id, not with id. The one-minute and
     * five-minute names come only from the constant names.
     */
    public static final int ONE_MIN_SPEED_UP_ITEM_ID = 30000700;
    public static final int FIVE_MIN_SPEED_UP_ITEM_ID = 30000701;

    public final int id;
    public final String name;
    public final int item_id;
    /**
     * A count of seconds. For example, a value of 300 takes five minutes off.
     */
    public final int reduced_seconds;
    public final int gold_cost;

    /**
     * Constructor: Defines row properties with default values
     */
    public AcSpeedupItem() {
        this.id = 0;
        this.name = "";
        this.item_id = 0;
        this.reduced_seconds = 0;
        this.gold_cost = 0;
    }

    /**
     * Constructor: Defines row properties in order they are listed in PROJECTION Defines row properties with provided
     * values
     * 
     * @param id
     *            ,integer
     * @param name
     *            ,String
     * @param item_id
     *            ,integer
     * @param reduced_seconds
     *            ,integer
     * @param gold_cost
     *            ,integer
     */
    public AcSpeedupItem(int id, String name, int item_id, int reduced_seconds, int gold_cost) {
        this.id = id;
        this.name = name;
        this.item_id = item_id;
        this.reduced_seconds = reduced_seconds;
        this.gold_cost = gold_cost;
    }

    /**
     * The strings are the exact column names.
     */
    public enum ColumnName {
        ID("id"),
        NAME("name"),
        ITEM_ID("item_id"),
        REDUCED_SECONDS("reduced_seconds"),
        GOLD_COST("gold_cost");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    };
}
