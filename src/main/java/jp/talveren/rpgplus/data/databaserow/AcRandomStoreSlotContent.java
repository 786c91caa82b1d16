package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * One row of the ac_random_store_slot_content table. It is immutable, with fields in PROJECTION
 * order.
 */
@SuppressWarnings("serial")
public final class AcRandomStoreSlotContent extends DatabaseRow {

    /**
     * MIME type for a list of ac_random_store_slot_content content items under your app's specific authority, to use with ContentProvider.getType().
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_random_store_slot_content";
    
    /**
     * MIME type for a specific ac_random_store_slot_content content item under your app's specific authority, to use with ContentProvider.getType().
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_random_store_slot_content";
    
    /**
     * The table name for this data table.
     */
    public static final String TABLE_NAME = "ac_random_store_slot_content";
    
    /**
     * Column names of this table.
     */
    public enum ColumnName {
        ID("id"),
        SLOT_ID("slot_id"),
        ITEM_GROUP_ID("item_group_id"),
        MIN_AC_BUILDING_LEVEL("min_ac_building_level"),
        MAX_AC_BUILDING_LEVEL("max_ac_building_level");
        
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
            ColumnName.SLOT_ID.getName(),
            ColumnName.ITEM_GROUP_ID.getName(),
            ColumnName.MIN_AC_BUILDING_LEVEL.getName(),
            ColumnName.MAX_AC_BUILDING_LEVEL.getName()
    };
    
    public final int id;
    public final int slot_id;
    public final int item_group_id;
    /**
     * Nothing here enforces min_ac_building_level <= max_ac_building_level, and the row does not
     * say whether the bounds are inclusive.
     */
    public final int min_ac_building_level;
    public final int max_ac_building_level;
    
    //Constructor with no arguments
    public AcRandomStoreSlotContent() {
        id = 0;
        slot_id = 0;
        item_group_id = 0;
        min_ac_building_level = 0;
        max_ac_building_level = 0;
    }
    
    /**
     * Five int arguments in PROJECTION order. Because they share a type, a swap goes unnoticed by
     * the compiler, so keep the order exactly.
     */
    public AcRandomStoreSlotContent(int id,   
            int slot_id,
            int item_group_id,
            int min_ac_building_level,
            int max_ac_building_level) {
        
        super();
        this.id = id;
        this.slot_id = slot_id;
        this.item_group_id = item_group_id;
        this.min_ac_building_level = min_ac_building_level;
        this.max_ac_building_level = max_ac_building_level;
    }
}
