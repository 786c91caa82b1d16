/*
 * Holds one row of the ac_produce_ac_material table as a DatabaseRow. Table and MIME constants sit
 * beside a ColumnName enum mapping each constant to its column string, and a PROJECTION array
 * lists those strings in field order. The public fields are filled by one of two constructors: the
 * no-argument one gives zeroes and the current time, and the other copies its arguments one to
 * one. The ids, produced quantity, metascore, release date and building level are final, while
 * seconds_to_complete and the five required resource quantities stay writable.
 * getApplyBonusTypePrefix turns a material's type_id into a bonus key prefix.
 */
package jp.talveren.rpgplus.data.databaserow;

import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;

@SuppressWarnings("serial")
public final class AcProduceAcMaterial extends DatabaseRow {

    /**
     * MIME type for a list of ac_produce_ac_material content items under your app's specific authority, to use with
     * ContentProvider.getType().
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_produce_ac_material";
    /**
     * MIME type for a specific ac_produce_ac_material content item under your app's specific authority, to use with
     * ContentProvider.getType().
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_produce_ac_material";

    /**
     * The table name for this data table.
     */
    public static final String TABLE_NAME = "ac_produce_ac_material";

    /**
     * Column names of this table.
     */
    public enum ColumnName {
        /**
         * Each constant's string is the exact column name, and the constants are declared in the
         * same order as PROJECTION and the fields.
         */
        ID("id"),
        PRODUCED_AC_MATERIAL_ID("produced_ac_material_id"),
        PRODUCED_AC_MATERIAL_QUANTITY("produced_ac_material_quantity"),
        METASCORE("metascore"),
        RELEASE_DATE("release_date"),
        SECONDS_TO_COMPLETE("seconds_to_complete"),
        /**
         * Refer to this constant by its declared spelling; its column string is
         * required_building_level.
         */
        REQUIERD_BUILDING_LEVEL("required_building_level"),
        REQUIRED_AC_RESOURCE1_QUANTITY("required_ac_resource1_quantity"),
        REQUIRED_AC_RESOURCE2_QUANTITY("required_ac_resource2_quantity"),
        REQUIRED_AC_RESOURCE3_QUANTITY("required_ac_resource3_quantity"),
        REQUIRED_AC_RESOURCE4_QUANTITY("required_ac_resource4_quantity"),
        REQUIRED_AC_RESOURCE5_QUANTITY("required_ac_resource5_quantity");


        /**
         * The column string returned by getName, set once per constant.
         */
        private final String name;

        ColumnName(String name) {
            this.name = name;
        }
        public final String getName() {
            return name;
        }
    };

    /**
     * The columns of this table, in field order.
     */
    public static final String[] PROJECTION = new String[] {
            ColumnName.ID.getName(),
            ColumnName.PRODUCED_AC_MATERIAL_ID.getName(),
            ColumnName.PRODUCED_AC_MATERIAL_QUANTITY.getName(),
            ColumnName.METASCORE.getName(),
            ColumnName.RELEASE_DATE.getName(),
            ColumnName.SECONDS_TO_COMPLETE.getName(),
            ColumnName.REQUIERD_BUILDING_LEVEL.getName(),
            ColumnName.REQUIRED_AC_RESOURCE1_QUANTITY.getName(),
            ColumnName.REQUIRED_AC_RESOURCE2_QUANTITY.getName(),
            ColumnName.REQUIRED_AC_RESOURCE3_QUANTITY.getName(),
            ColumnName.REQUIRED_AC_RESOURCE4_QUANTITY.getName(),
            ColumnName.REQUIRED_AC_RESOURCE5_QUANTITY.getName(),
    };

    public final int id;
    public final int produced_ac_material_id;
    /**
     * Declared long, but the full constructor takes an int, so values outside int range cannot
     * arrive through it.
     */
    public final long produced_ac_material_quantity;
    public final long metascore;
    public final Date release_date;
    /**
     * Not final, so it can be overwritten after construction, unlike the fields above it.
     */
    public int seconds_to_complete;
    public final int required_building_level;
    /**
     * These five are long fields filled from int constructor parameters, widened on assignment,
     * and they can be reassigned later.
     */
    public long required_ac_resource1_quantity;
    public long required_ac_resource2_quantity;
    public long required_ac_resource3_quantity;
    public long required_ac_resource4_quantity;
    public long required_ac_resource5_quantity;

    //Constructor with no arguments
    public AcProduceAcMaterial() {
        id = 0;
        produced_ac_material_id = 0;
        produced_ac_material_quantity = 0;
        metascore = 0;
        // Stamped with the current time, so two default rows built at different moments differ in
        // release_date.
        release_date = new Date();
        seconds_to_complete = 0;
        required_building_level = 0;
        required_ac_resource1_quantity = 0;
        required_ac_resource2_quantity = 0;
        required_ac_resource3_quantity = 0;
        required_ac_resource4_quantity = 0;
        required_ac_resource5_quantity = 0;
    }

    /**
     * Arguments are taken in field order; many are adjacent ints, so swapping two of them still
     * compiles. The int quantity and resource arguments are widened to long.
     */
    public AcProduceAcMaterial(//
            int id,//
            int produced_ac_material_id,//
            int produced_ac_material_quantity,//
            long metascore,//
            Date release_date,//
            int seconds_to_complete,//
            int required_building_level,//
            int required_ac_resource1_quantity,//
            int required_ac_resource2_quantity,//
            int required_ac_resource3_quantity,//
            int required_ac_resource4_quantity,//
            int required_ac_resource5_quantity) {
        super();
        this.id = id;
        this.produced_ac_material_id = produced_ac_material_id;
        this.produced_ac_material_quantity = produced_ac_material_quantity;
        this.metascore = metascore;
        // Stores the caller's Date reference itself, so later changes to that Date object show
        // through this row; null is accepted since nothing checks it.
        this.release_date = release_date;
        this.seconds_to_complete = seconds_to_complete;
        this.required_building_level = required_building_level;
        this.required_ac_resource1_quantity = required_ac_resource1_quantity;
        this.required_ac_resource2_quantity = required_ac_resource2_quantity;
        this.required_ac_resource3_quantity = required_ac_resource3_quantity;
        this.required_ac_resource4_quantity = required_ac_resource4_quantity;
        this.required_ac_resource5_quantity = required_ac_resource5_quantity;
    }

    /**
     * Get the bonus type pre-fix from type id of material
     * @param material
     * @return the prefix, or null for an unknown type id
     */
    public final String getApplyBonusTypePrefix(AcMaterial material) {
        // Starts as null and stays null for any type_id the switch does not list.
        String prefix = null;
        // Reading material.type_id throws NullPointerException when material is null. For example,
        // type_id 3 yields "ac_material3_production_", while 0 or 5 fall to default and return
        // null. Callers should check for null before appending, since string concatenation would
        // produce "null…".
        switch(material.type_id) {
        case 1:
            prefix = "ac_material1_production_";
            break;
        case 2:
            prefix = "ac_material2_production_";
            break;
        case 3:
            prefix = "ac_material3_production_";
            break;
        case 4:
            prefix = "ac_material4_production_";
            break;
        default:
            break;
        }
        return prefix;
    }//End of 'getApplyBonusTypePrefix'.
}
