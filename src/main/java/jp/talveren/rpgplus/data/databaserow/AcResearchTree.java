/*
 * Holds one row of the ac_research_tree table as fixed values and names its 17 columns in one
 * place. The nested ColumnName enum maps each constant to its column string, and PROJECTION lists
 * those strings in the order the full constructor takes its arguments. A value at position i of
 * PROJECTION therefore belongs in constructor argument i. The no-argument constructor instead
 * yields a row of zeros and empty strings. The two MIME strings give the content-provider types
 * for one row and for many.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * Every field declared here is final, so a built row cannot change; a different value needs a new
 * instance.
 */
public final class AcResearchTree extends DatabaseRow {

    /**
     * The name of this table in the database
     */
    public static final String TABLE_NAME = "ac_research_tree";

    /* DatabaseRow used to provide content provider type */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_research_tree";
    /**
     * The dir prefix marks the MIME type for a set of rows and the item prefix above it marks a
     * single row, as Android content providers expect.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_research_tree";

    /**
     * Built from ColumnName.getName() when the class initialises, so changing a column string in
     * the enum changes this array too. A new column needs an enum constant, an entry here and a
     * constructor parameter all at the same position, or values land in the wrong fields.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(), ColumnName.NAME.getName(),
            ColumnName.BASE_CACHE_KEY.getName(), ColumnName.TYPE.getName(), ColumnName.NODE_ID.getName(),
            ColumnName.NODE_LEVEL.getName(), ColumnName.REWARD_ITEM_ID.getName(), ColumnName.RELEASE_DATE.getName(),
            ColumnName.SECONDS_TO_COMPLETE.getName(), ColumnName.REQUIRED_RESARCH_ID1.getName(),
            ColumnName.REQUIRED_RESARCH_ID2.getName(), ColumnName.REQUIRED_RESARCH_ID3.getName(),
            ColumnName.REQUIRED_AC_RESOURCE1_QUANTITY.getName(), ColumnName.REQUIRED_AC_RESOURCE2_QUANTITY.getName(),
            ColumnName.REQUIRED_AC_RESOURCE3_QUANTITY.getName(), ColumnName.REQUIRED_AC_RESOURCE4_QUANTITY.getName(),
            ColumnName.REQUIRED_AC_RESOURCE5_QUANTITY.getName() };

    /**
     * Each field is public and set once by a constructor, and the fields are declared in the same
     * order as PROJECTION and ColumnName.
     */
    public final int id;
    public final String name;
    public final String base_cache_key;
    public final String type;
    public final int node_id;
    public final int node_level;
    public final int reward_item_id;
    public final String release_date;
    public final int seconds_to_complete;
    /**
     * The three required_resarch_id slots and the five resource quantity slots have a fixed width;
     * being ints, every slot always holds some value, 0 in the default constructor.
     */
    public final int required_resarch_id1;
    public final int required_resarch_id2;
    public final int required_resarch_id3;
    public final int required_ac_resource1_quantity;
    public final int required_ac_resource2_quantity;
    public final int required_ac_resource3_quantity;
    public final int required_ac_resource4_quantity;
    public final int required_ac_resource5_quantity;

    /**
     * Default Constructor: Defines row properties with default values
     */
    public AcResearchTree() {
        // Strings default to empty rather than null, so name, base_cache_key, type and
        // release_date on a default row can have methods called on them without a null check.
        this.id = 0;
        this.name = "";
        this.base_cache_key = "";
        this.type = "";
        this.node_id = 0;
        this.node_level = 0;
        this.reward_item_id = 0;
        // release_date stays a String here, unlike the Date used by AcResearchUpgrade and
        // AcTemporaryBoostType; no parsing happens in this class.
        this.release_date = "";
        this.seconds_to_complete = 0;
        this.required_resarch_id1 = 0;
        this.required_resarch_id2 = 0;
        this.required_resarch_id3 = 0;
        this.required_ac_resource1_quantity = 0;
        this.required_ac_resource2_quantity = 0;
        this.required_ac_resource3_quantity = 0;
        this.required_ac_resource4_quantity = 0;
        this.required_ac_resource5_quantity = 0;
    }

    /**
     * Constructor: Defines row properties in order they are listed in PROJECTION Defines row properties with provided
     * values
     * 
     * @param id
     *            ,integer
     * @param name
     *            ,String
     * @param base_cache_key
     *            ,String
     * @param type
     *            ,String
     * @param node_id
     *            ,integer
     * @param node_level
     *            ,integer
     * @param reward_item_id
     *            ,integer
     * @param release_date
     *            ,String
     * @param seconds_to_complete
     *            ,integer
     * @param required_resarch_id1
     *            ,integer
     * @param required_resarch_id2
     *            ,integer
     * @param required_resarch_id3
     *            ,integer
     * @param required_ac_resource1_quantity
     *            ,integer
     * @param required_ac_resource2_quantity
     *            ,integer
     * @param required_ac_resource3_quantity
     *            ,integer
     * @param required_ac_resource4_quantity
     *            ,integer
     * @param required_ac_resource5_quantity
     *            ,integer
     */
    public AcResearchTree(int id, String name, String base_cache_key, String type, int node_id, int node_level,
            int reward_item_id, String release_date, int seconds_to_complete, int required_resarch_id1,
            int required_resarch_id2, int required_resarch_id3, int required_ac_resource1_quantity,
            int required_ac_resource2_quantity, int required_ac_resource3_quantity, int required_ac_resource4_quantity,
            int required_ac_resource5_quantity) {
        // Each argument is stored as given, with no range or null check, so a null string or a
        // negative count passes through unchanged.
        this.id = id;
        this.name = name;
        this.base_cache_key = base_cache_key;
        this.type = type;
        this.node_id = node_id;
        this.node_level = node_level;
        this.reward_item_id = reward_item_id;
        this.release_date = release_date;
        this.seconds_to_complete = seconds_to_complete;
        this.required_resarch_id1 = required_resarch_id1;
        this.required_resarch_id2 = required_resarch_id2;
        this.required_resarch_id3 = required_resarch_id3;
        this.required_ac_resource1_quantity = required_ac_resource1_quantity;
        this.required_ac_resource2_quantity = required_ac_resource2_quantity;
        this.required_ac_resource3_quantity = required_ac_resource3_quantity;
        this.required_ac_resource4_quantity = required_ac_resource4_quantity;
        this.required_ac_resource5_quantity = required_ac_resource5_quantity;
    }

    /**
     * getName() returns the lowercase column string such as "node_id"; the built-in name() would
     * instead return the constant identifier "NODE_ID", which is not the column name.
     */
    public enum ColumnName {
        ID("id"),
        NAME("name"),
        BASE_CACHE_KEY("base_cache_key"),
        TYPE("type"),
        NODE_ID("node_id"),
        NODE_LEVEL("node_level"),
        REWARD_ITEM_ID("reward_item_id"),
        RELEASE_DATE("release_date"),
        SECONDS_TO_COMPLETE("seconds_to_complete"),
        REQUIRED_RESARCH_ID1("required_resarch_id1"),
        REQUIRED_RESARCH_ID2("required_resarch_id2"),
        REQUIRED_RESARCH_ID3("required_resarch_id3"),
        REQUIRED_AC_RESOURCE1_QUANTITY("required_ac_resource1_quantity"),
        REQUIRED_AC_RESOURCE2_QUANTITY("required_ac_resource2_quantity"),
        REQUIRED_AC_RESOURCE3_QUANTITY("required_ac_resource3_quantity"),
        REQUIRED_AC_RESOURCE4_QUANTITY("required_ac_resource4_quantity"),
        REQUIRED_AC_RESOURCE5_QUANTITY("required_ac_resource5_quantity");

        private final String name;

        /**
         * Enum constructors are implicitly private, so the listed constants are the only instances
         * and each gets its string exactly once.
         */
        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    };

}
