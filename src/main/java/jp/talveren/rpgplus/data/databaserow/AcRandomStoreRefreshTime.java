package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * One row of the ac_random_store_refresh_time table. It is immutable, with fields in PROJECTION
 * order.
 */
@SuppressWarnings("serial")
public final class AcRandomStoreRefreshTime extends DatabaseRow {

	 /**
     * MIME type for a list of ac_random_store_refresh_time content items under your app's specific authority, to use with ContentProvider.getType().
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_random_store_refresh_time";
    
    /**
     * MIME type for a specific ac_random_store_refresh_time content item under your app's specific authority, to use with ContentProvider.getType().
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_random_store_refresh_time";
    
    /**
     * The table name for this data table.
     */
    public static final String TABLE_NAME = "ac_random_store_refresh_time";
    
    /**
     * Column names of this table.
     */
    public enum ColumnName {
        ID("id"),
        TIME("time");
        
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
            ColumnName.TIME.getName()
    };
    
    public final int id;
    /**
     * The time is kept as a raw String, and nothing here parses or validates it.
     */
    public final String time;
    
    //Constructor with no arguments
    public AcRandomStoreRefreshTime() {
        id = 0;
        // The default time is empty, not null, so string use on an unfilled row does not throw.
        time = "";
    }
    
    public AcRandomStoreRefreshTime(int id, 
            String time) {
        
        super();
        this.id = id;
        this.time = time;
    }
}
