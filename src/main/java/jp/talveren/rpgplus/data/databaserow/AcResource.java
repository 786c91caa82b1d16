package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * One row of ac_resource, linking a resource id and name to an item id.
 */
public final class AcResource extends DatabaseRow {

    /**
     * The name of this table in the database
     */
    public static final String TABLE_NAME = "ac_resource";

    /* DatabaseRow used to provide content provider type */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.ac_resource";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ac_resource";

    /* Invalid resource id. */
    public static final int INVALID_ID = -1;

    /**
     * The order is id, name, item_id, the same as the full constructor.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(), ColumnName.NAME.getName(),
            ColumnName.ITEM_ID.getName() };

    public final int id;
    public final String name;
    public final int item_id;

    /**
     * Constructor: Defines row properties with default values
     */
    public AcResource() {
        this.id = 0;
        this.name = "";
        this.item_id = 0;
    }

    /**
     * Constructor: Defines row properties in order they are listed in PROJECTION Defines row properties with provided
     * values
     * 
     * @param id
     *            ,integer
     * @param name
     *            ,String
     * @param item_id
     *            ,integer
     */
    public AcResource(int id, String name, int item_id) {
        this.id = id;
        this.name = name;
        this.item_id = item_id;
    }

    /**
     * The strings are the column names for this table.
     */
    public enum ColumnName {

        ID("id"),
        NAME("name"),
        ITEM_ID("item_id");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    };
}
