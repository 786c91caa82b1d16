/*
 * Holds one row of the ac_combine_ac_material table: one produced material id and quantity paired
 * with one required material id and quantity, all fixed at construction. ColumnName and PROJECTION
 * give the five column names in the same order.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row of ac_combine_ac_material table.
 */
public final class AcCombineAcMaterial extends DatabaseRow {
    public static final String TABLE_NAME = "ac_combine_ac_material";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_combine_ac_material";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_combine_ac_material";
    public enum ColumnName {
        ID("id"),
        PRODUCED_AC_MATERIAL_ID("produced_ac_material_id"),
        PRODUCED_AC_MATERIAL_QUANTITY("produced_ac_material_quantity"),
        REQUIRED_AC_MATERIAL_ID("required_ac_material_id"),
        REQUIRED_AC_MATERIAL_QUANTITY("required_ac_material_quantity"),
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
     * Index 0 is id, indices 1 and 2 describe the produced material, and indices 3 and 4 describe
     * the required one.
     */
    public static final String[] PROJECTION = {
        ColumnName.ID.getName(),
        ColumnName.PRODUCED_AC_MATERIAL_ID.getName(),
        ColumnName.PRODUCED_AC_MATERIAL_QUANTITY.getName(),
        ColumnName.REQUIRED_AC_MATERIAL_ID.getName(),
        ColumnName.REQUIRED_AC_MATERIAL_QUANTITY.getName(),
    };

    public final int id;
    public final int produced_ac_material_id;
    public final int produced_ac_material_quantity;
    public final int required_ac_material_id;
    /**
     * Only the required quantity is long, while the produced quantity is int, so a value above
     * 2147483647 fits in the required quantity but not the produced one.
     */
    public final long required_ac_material_quantity;

    /**
     * Create an empty row.
     */
    public AcCombineAcMaterial() {
        // The empty row has every id and quantity at 0. With no Date or String fields, nothing in
        // it depends on when it was built.
        this.id = 0;
        this.produced_ac_material_id = 0;
        this.produced_ac_material_quantity = 0;
        this.required_ac_material_id = 0;
        this.required_ac_material_quantity = 0;
    }
    
    /**
     * Constructor to create a complete row.
     */
    public AcCombineAcMaterial(int id, int produced_ac_material_id, int produced_ac_material_quantity, int required_ac_material_id, long required_ac_material_quantity) {
        this.id = id;
        this.produced_ac_material_id = produced_ac_material_id;
        this.produced_ac_material_quantity = produced_ac_material_quantity;
        this.required_ac_material_id = required_ac_material_id;
        this.required_ac_material_quantity = required_ac_material_quantity;
    }
}
