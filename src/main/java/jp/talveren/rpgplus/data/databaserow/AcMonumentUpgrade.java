/*
 * Holds one row of the ac_monument_upgrade table: a level, a building id, a reward item id, a
 * metascore, a release date, five resource quantities and four material id and quantity pairs.
 * Every field is final and set by one of two constructors. ColumnName maps each of the nineteen
 * columns to its string, and PROJECTION lists those strings in the same order. Unlike
 * AcBuildingUpgrade, the cost quantities here are final ints rather than mutable longs.
 */
package jp.talveren.rpgplus.data.databaserow;

import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row of ac_monument_upgrade table.
 */
public final class AcMonumentUpgrade extends DatabaseRow {
    public static final String TABLE_NAME = "ac_monument_upgrade";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_monument_upgrade";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_monument_upgrade";
    /**
     * Each constant's name is its column string upper-cased; for example,
     * REQUIRED_AC_MATERIAL_QUANTITY3 gives required_ac_material_quantity3.
     */
    public enum ColumnName {
        ID("id"),
        LEVEL("level"),
        BUILDING_ID("building_id"),
        REWARD_ITEM_ID("reward_item_id"),
        METASCORE("metascore"),
        RELEASE_DATE("release_date"),
        REQUIRED_AC_RESOURCE1_QUANTITY("required_ac_resource1_quantity"),
        REQUIRED_AC_RESOURCE2_QUANTITY("required_ac_resource2_quantity"),
        REQUIRED_AC_RESOURCE3_QUANTITY("required_ac_resource3_quantity"),
        REQUIRED_AC_RESOURCE4_QUANTITY("required_ac_resource4_quantity"),
        REQUIRED_AC_RESOURCE5_QUANTITY("required_ac_resource5_quantity"),
        REQUIRED_AC_MATERIAL_ID1("required_ac_material_id1"),
        REQUIRED_AC_MATERIAL_QUANTITY1("required_ac_material_quantity1"),
        REQUIRED_AC_MATERIAL_ID2("required_ac_material_id2"),
        REQUIRED_AC_MATERIAL_QUANTITY2("required_ac_material_quantity2"),
        REQUIRED_AC_MATERIAL_ID3("required_ac_material_id3"),
        REQUIRED_AC_MATERIAL_QUANTITY3("required_ac_material_quantity3"),
        REQUIRED_AC_MATERIAL_ID4("required_ac_material_id4"),
        REQUIRED_AC_MATERIAL_QUANTITY4("required_ac_material_quantity4"),
        ;
    
        private final String name;
    
        private ColumnName(String name) {
            this.name = name;
        }
    
        public final String getName() {
            return name;
        }
    }
    
            
    /**
     * Index 0 is id, index 5 is release_date, indices 6 to 10 hold the five resource quantities,
     * and indices 11 to 18 hold the material pairs with id before quantity. Material slot n's id
     * therefore sits at 9 + 2n and its quantity at 10 + 2n; for slot 4 that gives 17 and 18.
     */
    public static final String[] PROJECTION = {
        ColumnName.ID.getName(),
        ColumnName.LEVEL.getName(),
        ColumnName.BUILDING_ID.getName(),
        ColumnName.REWARD_ITEM_ID.getName(),
        ColumnName.METASCORE.getName(),
        ColumnName.RELEASE_DATE.getName(),
        ColumnName.REQUIRED_AC_RESOURCE1_QUANTITY.getName(),
        ColumnName.REQUIRED_AC_RESOURCE2_QUANTITY.getName(),
        ColumnName.REQUIRED_AC_RESOURCE3_QUANTITY.getName(),
        ColumnName.REQUIRED_AC_RESOURCE4_QUANTITY.getName(),
        ColumnName.REQUIRED_AC_RESOURCE5_QUANTITY.getName(),
        ColumnName.REQUIRED_AC_MATERIAL_ID1.getName(),
        ColumnName.REQUIRED_AC_MATERIAL_QUANTITY1.getName(),
        ColumnName.REQUIRED_AC_MATERIAL_ID2.getName(),
        ColumnName.REQUIRED_AC_MATERIAL_QUANTITY2.getName(),
        ColumnName.REQUIRED_AC_MATERIAL_ID3.getName(),
        ColumnName.REQUIRED_AC_MATERIAL_QUANTITY3.getName(),
        ColumnName.REQUIRED_AC_MATERIAL_ID4.getName(),
        ColumnName.REQUIRED_AC_MATERIAL_QUANTITY4.getName(),
    };

    public final int id;
    public final int level;
    public final int building_id;
    public final int reward_item_id;
    /**
     * metascore is the only long field. Every quantity and id below is an int, so a sum of several
     * of them can exceed the int range unless it is widened first.
     */
    public final long metascore;
    /**
     * The Date is held by reference, and the empty constructor sets it to the time of construction
     * rather than to a fixed value.
     */
    public final Date release_date;
    public final int required_ac_resource1_quantity;
    public final int required_ac_resource2_quantity;
    public final int required_ac_resource3_quantity;
    public final int required_ac_resource4_quantity;
    public final int required_ac_resource5_quantity;
    /**
     * There are four material requirement slots, each an id followed by its quantity, and the
     * empty constructor sets both to 0 in all four slots.
     */
    public final int required_ac_material_id1;
    public final int required_ac_material_quantity1;
    public final int required_ac_material_id2;
    public final int required_ac_material_quantity2;
    public final int required_ac_material_id3;
    public final int required_ac_material_quantity3;
    public final int required_ac_material_id4;
    public final int required_ac_material_quantity4;

    /**
     * Create an empty row.
     */
    public AcMonumentUpgrade() {
        // Empty means zero for all eighteen numeric fields and a release_date of the current time,
        // so no field is null.
        this.id = 0;
        this.level = 0;
        this.building_id = 0;
        this.reward_item_id = 0;
        this.metascore = 0;
        this.release_date = new Date();
        this.required_ac_resource1_quantity = 0;
        this.required_ac_resource2_quantity = 0;
        this.required_ac_resource3_quantity = 0;
        this.required_ac_resource4_quantity = 0;
        this.required_ac_resource5_quantity = 0;
        this.required_ac_material_id1 = 0;
        this.required_ac_material_quantity1 = 0;
        this.required_ac_material_id2 = 0;
        this.required_ac_material_quantity2 = 0;
        this.required_ac_material_id3 = 0;
        this.required_ac_material_quantity3 = 0;
        this.required_ac_material_id4 = 0;
        this.required_ac_material_quantity4 = 0;
    }
    
    /**
     * Constructor to create a complete row.
     */
    public AcMonumentUpgrade(int id, int level, int building_id, int reward_item_id, long metascore, Date release_date, int required_ac_resource1_quantity, int required_ac_resource2_quantity, int required_ac_resource3_quantity, int required_ac_resource4_quantity, int required_ac_resource5_quantity, int required_ac_material_id1, int required_ac_material_quantity1, int required_ac_material_id2, int required_ac_material_quantity2, int required_ac_material_id3, int required_ac_material_quantity3, int required_ac_material_id4, int required_ac_material_quantity4) {
        // Values are stored in parameter order without checks. The parameter list runs in the same
        // order as PROJECTION, so a caller reading columns by index can pass them straight
        // through.
        this.id = id;
        this.level = level;
        this.building_id = building_id;
        this.reward_item_id = reward_item_id;
        this.metascore = metascore;
        this.release_date = release_date;
        this.required_ac_resource1_quantity = required_ac_resource1_quantity;
        this.required_ac_resource2_quantity = required_ac_resource2_quantity;
        this.required_ac_resource3_quantity = required_ac_resource3_quantity;
        this.required_ac_resource4_quantity = required_ac_resource4_quantity;
        this.required_ac_resource5_quantity = required_ac_resource5_quantity;
        this.required_ac_material_id1 = required_ac_material_id1;
        this.required_ac_material_quantity1 = required_ac_material_quantity1;
        this.required_ac_material_id2 = required_ac_material_id2;
        this.required_ac_material_quantity2 = required_ac_material_quantity2;
        this.required_ac_material_id3 = required_ac_material_id3;
        this.required_ac_material_quantity3 = required_ac_material_quantity3;
        this.required_ac_material_id4 = required_ac_material_id4;
        this.required_ac_material_quantity4 = required_ac_material_quantity4;
    }
}
