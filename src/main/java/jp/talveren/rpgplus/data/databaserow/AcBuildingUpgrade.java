/*
 * Holds one row of the ac_building_upgrade table: nineteen columns giving the upgraded building,
 * its level, upgrade time and costs, and up to three prerequisite building id and level pairs.
 * ColumnName gives each column's string, and PROJECTION lists the strings in the same order. The
 * upgrade time and the six cost quantities are not final, so code holding a row can overwrite them
 * after construction; every other field is fixed once a constructor runs. The class also declares
 * Serializable.
 */
package jp.talveren.rpgplus.data.databaserow;

import java.io.Serializable;
import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row of ac_building_upgrade table.
 */
public final class AcBuildingUpgrade extends DatabaseRow implements Serializable {
    public static final String TABLE_NAME = "ac_building_upgrade";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_building_upgrade";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_building_upgrade";
    /**
     * The string passed to each constant is the exact column name, and the constant's name is that
     * string upper-cased; for example, REQUIRED_AC_BUILDING_LEVEL2 gives
     * required_ac_building_level2.
     */
    public enum ColumnName {
        ID("id"),
        AC_BUILDING_ID("ac_building_id"),
        BUILDING_ID("building_id"),
        BUILDING_LEVEL("building_level"),
        SECONDS_TO_UPGRADE("seconds_to_upgrade"),
        METASCORE("metascore"),
        RELEASE_DATE("release_date"),
        REQUIRED_SOFT_CURRENCY_QUANTITY("required_soft_currency_quantity"),
        REQUIRED_AC_RESOURCE1_QUANTITY("required_ac_resource1_quantity"),
        REQUIRED_AC_RESOURCE2_QUANTITY("required_ac_resource2_quantity"),
        REQUIRED_AC_RESOURCE3_QUANTITY("required_ac_resource3_quantity"),
        REQUIRED_AC_RESOURCE4_QUANTITY("required_ac_resource4_quantity"),
        REQUIRED_AC_RESOURCE5_QUANTITY("required_ac_resource5_quantity"),
        REQUIRED_AC_BUILDING_ID1("required_ac_building_id1"),
        REQUIRED_AC_BUILDING_LEVEL1("required_ac_building_level1"),
        REQUIRED_AC_BUILDING_ID2("required_ac_building_id2"),
        REQUIRED_AC_BUILDING_LEVEL2("required_ac_building_level2"),
        REQUIRED_AC_BUILDING_ID3("required_ac_building_id3"),
        REQUIRED_AC_BUILDING_LEVEL3("required_ac_building_level3"),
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
     * The order matches the enum: id is at index 0, release_date at index 6, and
     * required_ac_building_level3 last at index 18. The array is written by hand, so a new column
     * needs an entry here as well as in ColumnName.
     */
    public static final String[] PROJECTION = {
        ColumnName.ID.getName(),
        ColumnName.AC_BUILDING_ID.getName(),
        ColumnName.BUILDING_ID.getName(),
        ColumnName.BUILDING_LEVEL.getName(),
        ColumnName.SECONDS_TO_UPGRADE.getName(),
        ColumnName.METASCORE.getName(),
        ColumnName.RELEASE_DATE.getName(),
        ColumnName.REQUIRED_SOFT_CURRENCY_QUANTITY.getName(),
        ColumnName.REQUIRED_AC_RESOURCE1_QUANTITY.getName(),
        ColumnName.REQUIRED_AC_RESOURCE2_QUANTITY.getName(),
        ColumnName.REQUIRED_AC_RESOURCE3_QUANTITY.getName(),
        ColumnName.REQUIRED_AC_RESOURCE4_QUANTITY.getName(),
        ColumnName.REQUIRED_AC_RESOURCE5_QUANTITY.getName(),
        ColumnName.REQUIRED_AC_BUILDING_ID1.getName(),
        ColumnName.REQUIRED_AC_BUILDING_LEVEL1.getName(),
        ColumnName.REQUIRED_AC_BUILDING_ID2.getName(),
        ColumnName.REQUIRED_AC_BUILDING_LEVEL2.getName(),
        ColumnName.REQUIRED_AC_BUILDING_ID3.getName(),
        ColumnName.REQUIRED_AC_BUILDING_LEVEL3.getName(),
    };

    public final int id;
    public final int ac_building_id;
    public final int building_id;
    public final int building_level;
    /**
     * This field is not final, so the upgrade time can be reassigned after construction, and any
     * code sharing the same row object sees the new value.
     */
    public long seconds_to_upgrade;
    public final long metascore;
    public final Date release_date;
    /**
     * The soft currency cost and the five resource costs are also mutable. All are long, so values
     * beyond the int range fit.
     */
    public long required_soft_currency_quantity;
    public long required_ac_resource1_quantity;
    public long required_ac_resource2_quantity;
    public long required_ac_resource3_quantity;
    public long required_ac_resource4_quantity;
    public long required_ac_resource5_quantity;
    /**
     * There are three prerequisite slots, each an id paired with a level. They are stored as long
     * even though the row's own id and level are int, and the empty constructor leaves all six at
     * 0.
     */
    public final long required_ac_building_id1;
    public final long required_ac_building_level1;
    public final long required_ac_building_id2;
    public final long required_ac_building_level2;
    public final long required_ac_building_id3;
    public final long required_ac_building_level3;

    /**
     * Create an empty row.
     */
    public AcBuildingUpgrade() {
        // Empty means zero for every number and a release_date set to the current time by new
        // Date(), so no field is null.
        this.id = 0;
        this.ac_building_id = 0;
        this.building_id = 0;
        this.building_level = 0;
        this.seconds_to_upgrade = 0;
        this.metascore = 0;
        this.release_date = new Date();
        this.required_soft_currency_quantity = 0;
        this.required_ac_resource1_quantity = 0;
        this.required_ac_resource2_quantity = 0;
        this.required_ac_resource3_quantity = 0;
        this.required_ac_resource4_quantity = 0;
        this.required_ac_resource5_quantity = 0;
        this.required_ac_building_id1 = 0;
        this.required_ac_building_level1 = 0;
        this.required_ac_building_id2 = 0;
        this.required_ac_building_level2 = 0;
        this.required_ac_building_id3 = 0;
        this.required_ac_building_level3 = 0;
    }
    
    /**
     * Constructor to create a complete row.
     */
    public AcBuildingUpgrade(int id, int ac_building_id, int building_id, int building_level, long seconds_to_upgrade, long metascore, Date release_date, long required_soft_currency_quantity, long required_ac_resource1_quantity, long required_ac_resource2_quantity, long required_ac_resource3_quantity, long required_ac_resource4_quantity, long required_ac_resource5_quantity, long required_ac_building_id1, long required_ac_building_level1, long required_ac_building_id2, long required_ac_building_level2, long required_ac_building_id3, long required_ac_building_level3) {
        // Values are stored in parameter order with no checks, and release_date keeps the caller's
        // Date reference rather than a copy.
        this.id = id;
        this.ac_building_id = ac_building_id;
        this.building_id = building_id;
        this.building_level = building_level;
        this.seconds_to_upgrade = seconds_to_upgrade;
        this.metascore = metascore;
        this.release_date = release_date;
        this.required_soft_currency_quantity = required_soft_currency_quantity;
        this.required_ac_resource1_quantity = required_ac_resource1_quantity;
        this.required_ac_resource2_quantity = required_ac_resource2_quantity;
        this.required_ac_resource3_quantity = required_ac_resource3_quantity;
        this.required_ac_resource4_quantity = required_ac_resource4_quantity;
        this.required_ac_resource5_quantity = required_ac_resource5_quantity;
        this.required_ac_building_id1 = required_ac_building_id1;
        this.required_ac_building_level1 = required_ac_building_level1;
        this.required_ac_building_id2 = required_ac_building_id2;
        this.required_ac_building_level2 = required_ac_building_level2;
        this.required_ac_building_id3 = required_ac_building_id3;
        this.required_ac_building_level3 = required_ac_building_level3;
    }
}
