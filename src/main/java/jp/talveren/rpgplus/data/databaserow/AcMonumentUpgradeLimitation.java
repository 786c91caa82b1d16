/*
 * Holds one row of the ac_monument_upgrade_limitation table: an id, a start date kept as a String
 * rather than a Date, and an int count, all final.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row of ac_monument_upgrade_limitation table.
 */
public final class AcMonumentUpgradeLimitation extends DatabaseRow {
    public static final String TABLE_NAME = "ac_monument_upgrade_limitation";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_monument_upgrade_limitation";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_monument_upgrade_limitation";
    /**
     * The third column's string is literally int; its constant is INT, and PROJECTION lists it
     * last.
     */
    public enum ColumnName {
        ID("id"),
        START_DATE("start_date"),
        INT("int"),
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
        ColumnName.START_DATE.getName(),
        ColumnName.INT.getName(),
    };

    public final int id;
    /**
     * start_date is a plain String, so no parsing or format check happens here, and the empty row
     * holds an empty string.
     */
    public final String start_date;
    public final int upgradable_count;

    /**
     * Create an empty row.
     */
    public AcMonumentUpgradeLimitation() {
        this.id = 0;
        this.start_date = "";
        this.upgradable_count = 0;
    }
    
    /**
     * Constructor to create a complete row.
     */
    public AcMonumentUpgradeLimitation(int id, String start_date, int upgradable_count) {
        this.id = id;
        this.start_date = start_date;
        this.upgradable_count = upgradable_count;
    }
}
