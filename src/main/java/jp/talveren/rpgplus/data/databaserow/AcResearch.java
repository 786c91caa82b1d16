/*
 * Holds one row of the ac_research table: a name, a type, a row and column position on a tree, a
 * base cache key, three pairs of required research id and level, and a release date. The
 * ColumnName constants, the PROJECTION array, the fields and the full constructor's parameters all
 * follow one order. Every field is final, so a row's values are fixed once either constructor
 * finishes, and a change means building a new row. The no-argument constructor gives zero,
 * empty-string and current-time defaults.
 */
package jp.talveren.rpgplus.data.databaserow;

import java.io.Serializable;
import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;

@SuppressWarnings("serial")
public final class AcResearch extends DatabaseRow implements Serializable {

    /**
     * MIME type for a list of ac_research content items under your app's specific authority, to use with ContentProvider.getType().
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_research";
    /**
     * MIME type for a specific ac_research content item under your app's specific authority, to use with ContentProvider.getType().
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_research";

    /**
     * The table name for this data table.
     */
    public static final String TABLE_NAME = "ac_research";

    /**
     * Column names of this table.
     */
    public enum ColumnName {
        /**
         * Constant order matches PROJECTION, the fields and the full constructor's parameters;
         * keep all four in step when adding a column.
         */
        ID("id"),
        NAME("name"),
        TYPE("type"),
        POSITION_ON_TREE_ROW("position_on_tree_row"),
        POSITION_ON_TREE_COLUMN("position_on_tree_column"),
        BASE_CACHE_KEY("base_cache_key"),
        REQUIRED_RESEARCH1_ID("required_research1_id"),
        REQUIRED_RESEARCH1_LEVEL("required_research1_level"),
        REQUIRED_RESEARCH2_ID("required_research2_id"),
        REQUIRED_RESEARCH2_LEVEL("required_research2_level"),
        REQUIRED_RESEARCH3_ID("required_research3_id"),
        REQUIRED_RESEARCH3_LEVEL("required_research3_level"),
        RELEASE_DATE("release_date");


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
            ColumnName.NAME.getName(),
            ColumnName.TYPE.getName(),
            ColumnName.POSITION_ON_TREE_ROW.getName(),
            ColumnName.POSITION_ON_TREE_COLUMN.getName(),
            ColumnName.BASE_CACHE_KEY.getName(),
            ColumnName.REQUIRED_RESEARCH1_ID.getName(),
            ColumnName.REQUIRED_RESEARCH1_LEVEL.getName(),
            ColumnName.REQUIRED_RESEARCH2_ID.getName(),
            ColumnName.REQUIRED_RESEARCH2_LEVEL.getName(),
            ColumnName.REQUIRED_RESEARCH3_ID.getName(),
            ColumnName.REQUIRED_RESEARCH3_LEVEL.getName(),
            ColumnName.RELEASE_DATE.getName()
    };

    /**
     * No setters exist and all fields are final.
     */
    public final int id;
    public final String name;
    public final String type;
    public final int position_on_tree_row;
    public final int position_on_tree_column;
    public final String base_cache_key;
    /**
     * Three fixed id and level pairs; the default constructor sets each of them to 0.
     */
    public final int required_research1_id;
    public final int required_research1_level;
    public final int required_research2_id;
    public final int required_research2_level;
    public final int required_research3_id;
    public final int required_research3_level;
    /**
     * final stops reassignment only; the Date object itself can still be changed through any
     * reference to it.
     */
    public final Date release_date;

    //Constructor with no arguments
    public AcResearch() {
        id = 0;
        name = "";
        type = "";
        position_on_tree_row = 0;
        position_on_tree_column = 0;
        // The string fields default to empty strings rather than null, so a default row can be
        // read without null checks.
        base_cache_key = "";
        required_research1_id = 0;
        required_research1_level = 0;
        required_research2_id = 0;
        required_research2_level = 0;
        required_research3_id = 0;
        required_research3_level = 0;
        // Stamped with the current time at construction.
        release_date = new Date();
    }

    /**
     * Arguments are assigned in field order. release_date is stored as the same reference the
     * caller passed, with no null check.
     */
    public AcResearch(int id,
            String name,
            String type,
            int position_on_tree_row,
            int position_on_tree_column,
            String base_cache_key,
            int required_research1_id,
            int required_research1_level,
            int required_research2_id,
            int required_research2_level,
            int required_research3_id,
            int required_research3_level,
            Date release_date) {

        super();
        this.id = id;
        this.name = name;
        this.type = type;
        this.position_on_tree_row = position_on_tree_row;
        this.position_on_tree_column = position_on_tree_column;
        this.base_cache_key = base_cache_key;
        this.required_research1_id = required_research1_id;
        this.required_research1_level = required_research1_level;
        this.required_research2_id = required_research2_id;
        this.required_research2_level = required_research2_level;
        this.required_research3_id = required_research3_id;
        this.required_research3_level = required_research3_level;
        this.release_date = release_date;
    }
}
