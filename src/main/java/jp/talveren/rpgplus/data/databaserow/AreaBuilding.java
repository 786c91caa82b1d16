package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row in the Area Building table
 *
 */
public final class AreaBuilding extends DatabaseRow {

    /** Content type for more than one row */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/areaBuilding";

    /** Content type for one item */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.areaBuilding";

    /** The table that this row comes from */
    public static final String TABLE_NAME = "area_building";

    /** All the columns in an area building */
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(),
        ColumnName.AREA_ID.getName(),
        ColumnName.BUILDING_ID.getName(),
        ColumnName.ISO_X.getName(),
        ColumnName.ISO_Y.getName(),
        ColumnName.ISO_DIRECTION.getName(),
        ColumnName.JOB_X.getName(),
        ColumnName.JOB_Y.getName() };

    /** Enum for the names of columns in an area building */
    public static enum ColumnName {
        /**
         * These are the exact column names of area_building; PROJECTION lists all eight in
         * declaration order, so a new column needs both an entry here and a line in PROJECTION.
         */
        ID("id"),
        AREA_ID("area_id"),
        BUILDING_ID("building_id"),
        ISO_X("iso_x"),
        ISO_Y("iso_y"),
        ISO_DIRECTION("iso_direction"),
        JOB_X("job_x"),
        JOB_Y("job_y");

        private ColumnName(String name) {
            mName = name;
        }

        public final String getName() {
            return mName;
        }

        private final String mName;
    }

    /** The ID of this area building, from the server */
    public final int mId;

    /** The foreign key of this area building's parent area */
    public final int mAreaId;

    /** The foreign key of this area building's building id */
    public final int mBuildingId;

    /** Int representing the x coord of the building (isometric orientation) */
    public final int mIsoX;

    /** Int representing the y coord of the building (isometric orientation) */
    public final int mIsoY;

    /** The direction that this area building is facing as a String */
    public final String mIsoDirection;

    /** The x coord of where this building's jobs appear */
    public final int mJobX;

    /** The y coord of where this building's jobs appear */
    public final int mJobY;


    /**
     * Constructs a new AreaBuilding with default values
     */
    public AreaBuilding() {
        // The default places the building at iso position 0,0 with job position 0,0 and an empty
        // direction string.
        mId = 0;
        mAreaId = 0;
        mBuildingId = 0;
        mIsoX = 0;
        mIsoY = 0;
        mIsoDirection = "";
        mJobX = 0;
        mJobY = 0;
    }

    /**
     * The arguments are assigned in order to the fields of the same meaning; direction becomes
     * mIsoDirection. Null strings are not replaced.
     */
    public AreaBuilding(int id,
            int areaId,
            int buildingId,
            int isoX,
            int isoY,
            String direction,
            int jobX,
            int jobY) {
        super();
        mId = id;
        mAreaId = areaId;
        mBuildingId = buildingId;
        mIsoX = isoX;
        mIsoY = isoY;
        mIsoDirection = direction;
        mJobX = jobX;
        mJobY = jobY;
    }

}
