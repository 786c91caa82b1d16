package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * One row of the ac_random_store_refresh_cost table. It is fully immutable, and fields follow
 * PROJECTION order.
 */
@SuppressWarnings("serial")
public final class AcRandomStoreRefreshCost extends DatabaseRow {
    
    /**
     * MIME type for a list of ac_random_store_refresh_cost content items under your app's specific authority, to use with ContentProvider.getType().
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_random_store_refresh_cost";
    
    /**
     * MIME type for a specific ac_random_store_refresh_cost content item under your app's specific authority, to use with ContentProvider.getType().
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_random_store_refresh_cost";
    
    /**
     * The table name for this data table.
     */
    public static final String TABLE_NAME = "ac_random_store_refresh_cost";
    
    /**
     * Column names of this table.
     */
    public enum ColumnName {
        ID("id"),
        REFRESH_COUNT("refresh_count"),
        GOLD_COST("gold_cost");
        
        private ColumnName(String name) {
            this.name = name;
        }
        
        public final String getName() {
            return name;
        }
        
        private final String name;
    };
    
    /**
     * The columns of this table, in field order.
     */
    public static final String[] PROJECTION = new String[] {
            ColumnName.ID.getName(),
            ColumnName.REFRESH_COUNT.getName(),
            ColumnName.GOLD_COST.getName()
    };
    
    public final int id;
    /**
     * The count and the cost are plain ints. Nothing here checks that refresh_count is unique or
     * that gold_cost is not negative.
     */
    public final int refresh_count;
    public final int gold_cost;
    
    //Constructor with no arguments
    public AcRandomStoreRefreshCost() {
        id = 0;
        refresh_count = 0;
        gold_cost = 0;
    }
    
    /**
     * Arguments are in column order: id, refresh_count, gold_cost. Swapping the two ints would
     * compile without error.
     */
    public AcRandomStoreRefreshCost(int id,   
            int refresh_count,
            int gold_cost) {
        
        super();
        this.id = id;
        this.refresh_count = refresh_count;
        this.gold_cost = gold_cost;
    }
}
