/*
 * Holds one row of the area flag table as an immutable value. ColumnName maps constants to column
 * strings, PROJECTION lists those strings in field order, and the final fields are set once by one
 * of two constructors.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class AreaFlag extends DatabaseRow {
    public static final String TABLE_NAME = "area_flag";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.areaFlag";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/areaFlag";

    public enum ColumnName {
        ID("id"),
        AREA_ID("area_id"),
        ISO_HEIGHT("iso_height"),
        ISO_WIDTH("iso_width"),
        /**
         * The constant name and the column string differ here: FLAGS_RAW.getName() returns flags,
         * and that is the name PROJECTION requests.
         */
        FLAGS_RAW("flags");

        private final String name;

        ColumnName(final String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }

    public static final String[] PROJECTION = new String[] {
            ColumnName.ID.getName(),
            ColumnName.AREA_ID.getName(),
            ColumnName.ISO_HEIGHT.getName(),
            ColumnName.ISO_WIDTH.getName(),
            ColumnName.FLAGS_RAW.getName()
    };

    public final int mId;
    public final int mAreaId;
    public final int mIsoHeight;
    public final int mIsoWidth;
    /**
     * Holds the flags column as an undecoded string. The default constructor sets it to empty
     * rather than null, so string methods work on a default row.
     */
    public final String mFlags;

    public AreaFlag() {
        mId = 0;
        mAreaId = 0;
        mIsoHeight = 0;
        mIsoWidth = 0;
        mFlags = "";
    }

    /**
     * The last parameter, flagsRaw, is stored in mFlags as passed, with no parsing.
     */
    public AreaFlag(final int mId,
                    final int mAreaId,
                    final int mIsoHeight,
                    final int mIsoWidth,
                    final String flagsRaw) {
        this.mId = mId;
        this.mAreaId = mAreaId;
        this.mIsoHeight = mIsoHeight;
        this.mIsoWidth = mIsoWidth;
        this.mFlags = flagsRaw;
    }
}
