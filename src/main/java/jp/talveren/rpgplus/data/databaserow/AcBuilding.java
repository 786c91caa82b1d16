/*
 * Holds one row of the ac_building table as an immutable value whose six final fields are set by
 * either constructor. Static metadata sits alongside: the table name, content type strings, the
 * ColumnName enum and a PROJECTION array, plus named integer constants for building ids and tiers.
 * PROJECTION lists the column strings in enum order, so index 0 is id and index 5 is max_ownable.
 */
package jp.talveren.rpgplus.data.databaserow;

import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row of ac_building table.
 */
public final class AcBuilding extends DatabaseRow {
    public static final String TABLE_NAME = "ac_building";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_building";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_building";
    /**
     * Each constant carries the exact column string, and getName returns it unchanged; for
     * example, RELEASE_DATE.getName() gives release_date.
     */
    public enum ColumnName {
        ID("id"),
        NAME("name"),
        TIER("tier"),
        DESCRIPTION("description"),
        RELEASE_DATE("release_date"),
        MAX_OWNABLE("max_ownable"),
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
     * Building ids run consecutively from 1 to 15, and -1 lies outside that range to mark an
     * invalid id.
     */
    public static final int AC_BUILDING_ID_INVALID = -1;
    public static final int AC_BUILDING_ID_COMMAND_CENTER = 1;
    public static final int AC_BUILDING_ID_MONUMENT = 2;
    public static final int AC_BUILDING_ID_RESEARCH = 3;
    public static final int AC_BUILDING_ID_TEMPORARY_BOOST = 4;
    public static final int AC_BUILDING_ID_STORE = 5;
    public static final int AC_BUILDING_ID_MATERIAL = 6;
    public static final int AC_BUILDING_ID_RESOURCE1 = 7;
    public static final int AC_BUILDING_ID_RESOURCE2 = 8;
    public static final int AC_BUILDING_ID_RESOURCE3 = 9;
    public static final int AC_BUILDING_ID_RESOURCE4 = 10;
    public static final int AC_BUILDING_ID_RESOURCE5 = 11;
    public static final int AC_BUILDING_EMPTY_TIER1 = 12;
    public static final int AC_BUILDING_EMPTY_TIER2 = 13;
    public static final int AC_BUILDING_LOCKED_TIER1 = 14;
    public static final int AC_BUILDING_LOCKED_TIER2 = 15;

    public static final int BUILDING_TIER_LOCKED = 0;
    public static final int BUILDING_TIER_1 = 1;
    public static final int BUILDING_TIER_2 = 2;
    public static final int BUILDING_TIER_UNDER_CONSTRUCTION = 3;
            
    /**
     * The array is written out by hand in the same order as ColumnName, so a new column must be
     * added both to the enum and here.
     */
    public static final String[] PROJECTION = {
        ColumnName.ID.getName(),
        ColumnName.NAME.getName(),
        ColumnName.TIER.getName(),
        ColumnName.DESCRIPTION.getName(),
        ColumnName.RELEASE_DATE.getName(),
        ColumnName.MAX_OWNABLE.getName(),
    };

    public final int id;
    public final String name;
    public final int tier;
    public final String description;
    public final Date releaseDate;
    public final int maxOwnable;

    /**
     * Create an empty row.
     */
    public AcBuilding() {
        // Empty means zeros and empty strings, never null, and releaseDate is new Date(), so it
        // holds the time at construction.
        this.id = 0;
        this.name = "";
        this.tier = 0;
        this.description = "";
        this.releaseDate = new Date();
        this.maxOwnable = 0;
    }
    
    /**
     * Constructor to create a complete row.
     */
    public AcBuilding(int id, String name, int tier, String description, Date releaseDate, int maxOwnable) {
        // Arguments are stored as given, with no null or range checks. The Date reference is kept
        // rather than copied, so later changes to the caller's Date show through this row.
        this.id = id;
        this.name = name;
        this.tier = tier;
        this.description = description;
        this.releaseDate = releaseDate;
        this.maxOwnable = maxOwnable;
    }
}
