package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row in the Area Prop table
 *
 */
public final class AreaProp extends DatabaseRow {

    /** Content type for more than one row */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/areaProp";

    /** Content type for one item */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.areaProp";

    /** The table that this row comes from */
    public static final String TABLE_NAME = "area_prop";

    /** All the columns in an area prop */
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(),
        ColumnName.AREA_ID.getName(),
        ColumnName.PROP_ID.getName(),
        ColumnName.ISO_X.getName(),
        ColumnName.ISO_Y.getName(),
        ColumnName.ISO_DIRECTION.getName() };

    /** Enum for the names of columns in an area prop */
    public static enum ColumnName {
        /**
         * These are the exact column names of area_prop; PROJECTION holds all six in this order.
         */
        ID("id"),
        AREA_ID("area_id"),
        PROP_ID("prop_id"),
        ISO_X("iso_x"),
        ISO_Y("iso_y"),
        ISO_DIRECTION("iso_direction");

        private ColumnName(String name) {
            mName = name;
        }

        public final String getName() {
            return mName;
        }

        private final String mName;
    }

    /** The ID of this area prop, from the server */
    public final int mId;

    /** The foreign key of this area prop's parent area */
    public final int mAreaId;

    /** The foreign key of this area prop's prop id */
    public final int mPropId;

    /** Int representing the x coord of the prop (isometric orientation) */
    public final int mIsoX;

    /** Int representing the y coord of the prop (isometric orientation) */
    public final int mIsoY;

    /** The direction that this area prop is facing as a String */
    public final String mIsoDirection;


    /**
     * Constructs a new AreaProp with default values
     */
    public AreaProp() {
        // The default prop sits at iso position 0,0 with an empty direction string.
        mId = 0;
        mAreaId = 0;
        mPropId = 0;
        mIsoX = 0;
        mIsoY = 0;
        mIsoDirection = "";
    }

    /**
     * The arguments are stored directly; isoDirection may be null if the caller passes null,
     * unlike the default constructor.
     */
    public AreaProp(int id, int areaId, int propId, int isoX, int isoY, String isoDirection) {
        super();
        mId = id;
        mAreaId = areaId;
        mPropId = propId;
        mIsoX = isoX;
        mIsoY = isoY;
        mIsoDirection = isoDirection;
    }

}
