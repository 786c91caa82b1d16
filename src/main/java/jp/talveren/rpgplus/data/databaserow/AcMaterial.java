/*
 * Holds one row of the ac_material table: name, release date, item id, type id and level, all
 * final. It also defines integer constants for four material types and four material ids; the ids
 * are 1, 7, 13 and 19, spaced six apart.
 */
package jp.talveren.rpgplus.data.databaserow;

import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row of ac_material table.
 */
public final class AcMaterial extends DatabaseRow {
    public static final String TABLE_NAME = "ac_material";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_material";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_material";
    public enum ColumnName {
        ID("id"),
        NAME("name"),
        RELEASE_DATE("release_date"),
        ITEM_ID("item_id"),
        TYPE_ID("type_id"),
        LEVEL("level"),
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
     * The type codes 1 to 4 and the id constants below are separate sets of numbers, and -1 marks
     * an invalid id.
     */
    public static final int TYPE_MATERIAL1 = 1;
    public static final int TYPE_MATERIAL2 = 2;
    public static final int TYPE_MATERIAL3 = 3;
    public static final int TYPE_MATERIAL4 = 4;
    public static final int INVALID_ID = -1;
    public static final int ID_MATERIAL1 = 1;
    public static final int ID_MATERIAL2 = 7;
    public static final int ID_MATERIAL3 = 13;
    public static final int ID_MATERIAL4 = 19;
            
    /**
     * The order matches ColumnName: id, name, release_date, item_id, type_id, level.
     */
    public static final String[] PROJECTION = {
        ColumnName.ID.getName(),
        ColumnName.NAME.getName(),
        ColumnName.RELEASE_DATE.getName(),
        ColumnName.ITEM_ID.getName(),
        ColumnName.TYPE_ID.getName(),
        ColumnName.LEVEL.getName(),
    };

    public final int id;
    public final String name;
    public final Date release_date;
    public final int item_id;
    public final int type_id;
    public final int level;

    /**
     * Create an empty row.
     */
    public AcMaterial() {
        // The empty row uses an empty name and a release_date of the current time, so two empty
        // rows built at different moments hold different dates.
        this.id = 0;
        this.name = "";
        this.release_date = new Date();
        this.item_id = 0;
        this.type_id = 0;
        this.level = 0;
    }
    
    /**
     * Constructor to create a complete row.
     */
    public AcMaterial(int id, String name, Date release_date, int item_id, int type_id, int level) {
        // Arguments are stored as given, and the Date reference is shared with the caller rather
        // than copied.
        this.id = id;
        this.name = name;
        this.release_date = release_date;
        this.item_id = item_id;
        this.type_id = type_id;
        this.level = level;
    }
}
