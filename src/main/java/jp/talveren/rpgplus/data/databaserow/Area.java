package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row in the Area table
 *
 */
public final class Area extends DatabaseRow {

    /** Content type for more than one row */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/area";

    /** Content type for one item */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.area";

    /** The table that this row comes from */
    public static final String TABLE_NAME = "area";

    /** All the columns in an area */
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(),
        ColumnName.NAME.getName(), ColumnName.AREA_TYPE.getName(), ColumnName.IS_COMING_SOON.getName(), ColumnName.UNLOCK_LEVEL.getName(), ColumnName.IS_AVAILABLE.getName() };

    /** Enum for the names of columns in an area */
    public static enum ColumnName {
        /**
         * These strings must match the column names of the area table exactly; PROJECTION is built
         * from them in this order.
         */
        ID("id"), NAME("name"), AREA_TYPE("area_type"), IS_COMING_SOON("is_coming_soon"), UNLOCK_LEVEL("unlock_level"), IS_AVAILABLE("is_available");

        private ColumnName(String name) {
            mName = name;
        }

        public final String getName() {
            return mName;
        }

        private final String mName;
    }

    /** The ID of this area, from the server */
    public final int mId;

    /** The name of this area, from the server */
    public final String mName;

    /** The type of this area, as a string */
    public final String mAreaType;

    /** Boolean flag to denote that this area is coming soon */
    public final int mIsComingSoon;

    /** The unlock level of this area */
    public final int mUnlockLevel;

    /** Boolean flag to denote if this area is available or not right now */
    public final int mIsAvailable;


    /**
     * Constructs a new Area with default values
     */
    public Area() {
        // The default row has every flag at 0 and empty strings rather than nulls.
        mId = 0;
        mName = "";
        mAreaType = "";
        mIsComingSoon = 0;
        mUnlockLevel = 0;
        mIsAvailable = 0;
    }

    /**
     * The minLevel argument is stored as mUnlockLevel. The int flags are passed through unchecked,
     * so any value other than 0 or 1 is kept as is.
     */
    public Area(int id, String name, String areaType, int isComingSoon, int minLevel, int isAvailable) {
        super();
        mId = id;
        mName = name;
        mAreaType = areaType;
        mIsComingSoon = isComingSoon;
        mUnlockLevel = minLevel;
        mIsAvailable = isAvailable;
    }

}
