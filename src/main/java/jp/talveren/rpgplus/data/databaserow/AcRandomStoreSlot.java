package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * One row of the ac_random_store_slot table. It is immutable, with fields in PROJECTION order.
 */
@SuppressWarnings("serial")
public final class AcRandomStoreSlot extends DatabaseRow {
    
    /**
     * MIME type for a list of ac_random_store_slot content items under your app's specific authority, to use with ContentProvider.getType().
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_random_store_slot";
    
    /**
     * MIME type for a specific ac_random_store_slot content item under your app's specific authority, to use with ContentProvider.getType().
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_random_store_slot";
    
    /**
     * The table name for this data table.
     */
    public static final String TABLE_NAME = "ac_random_store_slot";
    
    /**
     * Column names of this table.
     */
    public enum ColumnName {
        ID("id"),
        REQUIRED_AC_BUILDING_LEVEL("required_ac_building_level");
        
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
            ColumnName.REQUIRED_AC_BUILDING_LEVEL.getName()
    };
    
    public final int id;
    /**
     * Nothing here compares this level against a building. It is stored exactly as given.
     */
    public final int required_ac_building_level;
    
    //Constructor with no arguments
    public AcRandomStoreSlot() {
        id = 0;
        required_ac_building_level = 0;
    }
    
    /**
     * Both arguments are ints in column order, id first, so swapping them would still compile.
     */
    public AcRandomStoreSlot(int id,   
            int required_ac_building_level) {
        
        super();
        this.id = id;
        this.required_ac_building_level = required_ac_building_level;
    }
}
