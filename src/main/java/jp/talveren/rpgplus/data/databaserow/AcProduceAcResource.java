/*
 * Holds one row of the ac_produce_ac_resource table: which resource is produced and in what
 * quantity, from which building id and level, plus a time and costs in soft currency and five
 * materials. A ColumnName enum, the PROJECTION array and the public fields share one order. The
 * fields are filled either by a no-argument constructor with zero and empty-string defaults or by
 * a constructor that copies each argument. clone rebuilds a row through that full constructor, so
 * the constructor's parameter order must keep matching the fields. getApplyBonusTypePrefix derives
 * a bonus key prefix from produced_ac_resource_id.
 */
package jp.talveren.rpgplus.data.databaserow;

import java.io.Serializable;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * ac_produce_ac_resource top structures
 *
 */
@SuppressWarnings("serial")
public final class AcProduceAcResource extends DatabaseRow implements Serializable{
	/**
     * MIME type for a list of ac_produce_ac_resource content items under your app's specific authority, to use with ContentProvider.getType().
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_produce_ac_resource";
    
    /**
     * MIME type for a specific ac_produce_ac_resource content item under your app's specific authority, to use with ContentProvider.getType().
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_produce_ac_resource";
    
    /**
     * The table name for this data table.
     */
    public static final String TABLE_NAME = "ac_produce_ac_resource";
    
    /**
     * Column names of this table.
     */
    public enum ColumnName {
    	/**
    	 * Constant order matches PROJECTION, the field order and the full constructor's parameter
    	 * order.
    	 */
    	ID("id"),
        AC_BUILDING_ID("ac_building_id"),
        AC_BUILDING_LEVEL("ac_building_level"),
        PRODUCTION_TYPE("production_type"),
        PRODUCED_AC_RESOURCE_ID("produced_ac_resource_id"),
        PRODUCED_AC_RESOURCE_QUANTITY("produced_ac_resource_quantity"),
        METASCORE("metascore"),
        ALLEGIANCE("allegiance"),
        SECONDS_TO_COMPLETE("seconds_to_complete"),
        REQUIRED_SOFT_CURRENCY_QUANTITY("required_soft_currency_quantity"),
        REQUIRED_MATERIAL0_QUANTITY("required_material0_quantity"),
        REQUIRED_MATERIAL1_QUANTITY("required_material1_quantity"),
        REQUIRED_MATERIAL2_QUANTITY("required_material2_quantity"),
        REQUIRED_MATERIAL3_QUANTITY("required_material3_quantity"),
        REQUIRED_MATERIAL4_QUANTITY("required_material4_quantity");
        
        /**
         * Enum constructors are private in any case; each constant passes its column string here.
         */
        private ColumnName(String name) {
            this.name = name;
        }
        
        public final String getName() {
            return name;
        }
        
        /**
         * Declared after the constructor, which is legal because the final field is assigned in
         * that constructor.
         */
        private final String name;
    };
    
    /**
     * The columns of this table, in field order.
     */
    public static final String[] PROJECTION = new String[] {
        ColumnName.ID.getName(),
        ColumnName.AC_BUILDING_ID.getName(),
        ColumnName.AC_BUILDING_LEVEL.getName(),
        ColumnName.PRODUCTION_TYPE.getName(),
        ColumnName.PRODUCED_AC_RESOURCE_ID.getName(),
        ColumnName.PRODUCED_AC_RESOURCE_QUANTITY.getName(),
        ColumnName.METASCORE.getName(),
        ColumnName.ALLEGIANCE.getName(),
        ColumnName.SECONDS_TO_COMPLETE.getName(),
        ColumnName.REQUIRED_SOFT_CURRENCY_QUANTITY.getName(),
        ColumnName.REQUIRED_MATERIAL0_QUANTITY.getName(),
        ColumnName.REQUIRED_MATERIAL1_QUANTITY.getName(),
        ColumnName.REQUIRED_MATERIAL2_QUANTITY.getName(),
        ColumnName.REQUIRED_MATERIAL3_QUANTITY.getName(),
        ColumnName.REQUIRED_MATERIAL4_QUANTITY.getName(),
    };
    
    /**
     * The ids, building level, production_type, metascore and allegiance are final. The produced
     * quantity, the time and every required cost stay writable, so code may change them on a row
     * or on a clone.
     */
    public final int id;
    public final int ac_building_id;
    public final int ac_building_level;
    /**
     * The default constructor sets an empty string, while the full constructor stores whatever it
     * is given, null included.
     */
    public final String production_type;
    public final int produced_ac_resource_id;
    public int produced_ac_resource_quantity;
    public final long metascore;
    public final long allegiance;
    public int seconds_to_complete;
    /**
     * Unlike the material quantities below it, this cost is a long both as a field and as a
     * constructor parameter.
     */
    public long required_soft_currency_quantity;
    public int required_material0_quantity;
    public int required_material1_quantity;
    public int required_material2_quantity;
    public int required_material3_quantity;
    public int required_material4_quantity;
    
    //Constructor with no arguments
    public AcProduceAcResource() {
        id = 0;
        ac_building_id = 0;
        ac_building_level = 0;
        // An empty string rather than null, so String methods called on a default row do not
        // throw.
        production_type = "";
        produced_ac_resource_id = 0;
        produced_ac_resource_quantity = 0;
        metascore = 0;
        allegiance = 0;
        seconds_to_complete = 0;
        required_soft_currency_quantity = 0;
        required_material0_quantity = 0;
        required_material1_quantity = 0;
        required_material2_quantity = 0;
        required_material3_quantity = 0;
        required_material4_quantity = 0; 
    }
    
    /**
     * Parameters follow field order, and clone passes fields in this same order. Because many
     * adjacent parameters are ints, a swapped argument compiles silently and puts a value in the
     * wrong field.
     */
    public AcProduceAcResource(int id,   
            int ac_building_id,   
            int ac_building_level,
            String production_type,
            int produced_ac_resource_id,   
            int produced_ac_resource_quantity,
            long metascore,
            long allegiance,
            int seconds_to_complete,
            long required_soft_currency_quantity,
            int required_material0_quantity,
            int required_material1_quantity,
            int required_material2_quantity,
            int required_material3_quantity,
            int required_material4_quantity) {
        
        super();
        this.id = id;
        this.ac_building_id = ac_building_id;
        this.ac_building_level = ac_building_level;
        this.production_type = production_type;
        this.produced_ac_resource_id = produced_ac_resource_id;
        this.produced_ac_resource_quantity = produced_ac_resource_quantity;
        this.metascore = metascore;
        this.allegiance = allegiance;
        this.seconds_to_complete = seconds_to_complete;
        this.required_soft_currency_quantity = required_soft_currency_quantity;
        this.required_material0_quantity = required_material0_quantity;
        this.required_material1_quantity = required_material1_quantity;
        this.required_material2_quantity = required_material2_quantity;
        this.required_material3_quantity = required_material3_quantity;
        this.required_material4_quantity = required_material4_quantity;
    }
    
    /**
     * Clone one 'acProduceAcResource' object
     * @return a new copy of this row
     */
    @Override
    public final AcProduceAcResource clone() {
        // Builds a fresh row from every field, so changing a primitive on the copy leaves the
        // original untouched. production_type is shared, which is harmless since Java strings are
        // immutable. Any state held by DatabaseRow comes from its no-argument constructor rather
        // than from this row.
        return new AcProduceAcResource(this.id,   
                this.ac_building_id,   
                this.ac_building_level,
                this.production_type,
                this.produced_ac_resource_id,   
                this.produced_ac_resource_quantity,
                this.metascore,
                this.allegiance,
                this.seconds_to_complete,
                this.required_soft_currency_quantity,
                this.required_material0_quantity,
                this.required_material1_quantity,
                this.required_material2_quantity,
                this.required_material3_quantity,
                this.required_material4_quantity);
    }//End of 'clone'.
    
    /**
     * Get the bonus type pre-fix from the produced resource id
     * @return the prefix
     */
    public final String getApplyBonusTypePrefix() {
        // Never returns null: any id is formatted, for example 2 gives "ac_resource2_production_"
        // and -1 gives "ac_resource-1_production_". String.format uses the default locale for %d.
        return String.format("ac_resource%d_production_", this.produced_ac_resource_id);
    }//End of 'getApplyBonusTypePrefix'.

}
