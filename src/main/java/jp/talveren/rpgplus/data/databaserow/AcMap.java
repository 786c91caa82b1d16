/*
 * Holds one row of the ac_map table: an area id, a building id, an integer x and y position, a
 * direction string, a tier and a type string. All eight fields are final, and ColumnName and
 * PROJECTION list the same eight columns in the same order.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row of ac_map table.
 */
public final class AcMap extends DatabaseRow {
    public static final String TABLE_NAME = "ac_map";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_map";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_map";
    public enum ColumnName {
        ID("id"),
        AREA_ID("area_id"),
        BUILDING_ID("building_id"),
        X("x"),
        Y("y"),
        DIRECTION("direction"),
        TIER("tier"),
        TYPE("type"),
        ;
    
        private final String name;
    
        private ColumnName(String name) {
            this.name = name;
        }
    
        public final String getName() {
            return name;
        }
    }
    
            
    public static final String[] PROJECTION = {
        ColumnName.ID.getName(),
        ColumnName.AREA_ID.getName(),
        ColumnName.BUILDING_ID.getName(),
        ColumnName.X.getName(),
        ColumnName.Y.getName(),
        ColumnName.DIRECTION.getName(),
        ColumnName.TIER.getName(),
        ColumnName.TYPE.getName(),
    };

    /**
     * These are fixed ids kept as named constants, with -1 marking no valid id.
     */
    public static final int INVALID_ID = -1;
    public static final int COMMAND_CENTER_BUILDING_ID = 10030000;
    public static final int MONUMENT_ID = 38;
    public final int id;
    public final int area_id;
    public final int building_id;
    public final int x;
    public final int y;
    /**
     * The direction and type columns are plain strings rather than enums, so this class accepts
     * any value the data holds.
     */
    public final String direction;
    public final int tier;
    public final String type;

    /**
     * Create an empty row.
     */
    public AcMap() {
        // The empty row sits at (0, 0), with direction and type set to empty strings rather than
        // null.
        this.id = 0;
        this.area_id = 0;
        this.building_id = 0;
        this.x = 0;
        this.y = 0;
        this.direction = "";
        this.tier = 0;
        this.type = "";
    }
    
    /**
     * Constructor to create a complete row.
     */
    public AcMap(int id, int area_id, int building_id, int x, int y, String direction, int tier, String type) {
        // All values are stored exactly as passed, with no validation of coordinates or strings.
        this.id = id;
        this.area_id = area_id;
        this.building_id = building_id;
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.tier = tier;
        this.type = type;
    }
}
