/*
 * Holds one row of the bonus type table as an immutable value, with ColumnName mapping constants
 * to column strings and PROJECTION listing them in field order. Values arrive through the
 * positional constructor or default to zero and empty strings. isIncrease turns the stored int
 * flag into a boolean.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

// Specifies the type of the bonus.
public final class BonusType extends DatabaseRow {
    public static final String TABLE_NAME = "bonus_type";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.bonusType";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/bonusType";

    public enum ColumnName {
        ID("id"),
        NAME("name"),
        DISPLAY_NAME("display_name"),
        IS_INCREASE("is_increase"),
        IS_AVAILABLE("is_available");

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
            ColumnName.NAME.getName(),
            ColumnName.DISPLAY_NAME.getName(),
            ColumnName.IS_INCREASE.getName(),
            ColumnName.IS_AVAILABLE.getName()
    };

    public final int mId;
    public final String mName;
    public final String mDisplayName;
    /**
     * Kept as the raw int so the exact column value survives; isIncrease interprets it.
     */
    public final int mIsIncrease;
    public final int mIsAvailable;

    public BonusType() {
        mId = 0;
        mName = "";
        mDisplayName = "";
        mIsIncrease = 0;
        mIsAvailable = 0;
    }

    public BonusType(final int mId,
                     final String mName,
                     final String mDisplayName,
                     final int mIsIncrease,
                     final int mIsAvailable) {
        this.mId = mId;
        this.mName = mName;
        this.mDisplayName = mDisplayName;
        this.mIsIncrease = mIsIncrease;
        this.mIsAvailable = mIsAvailable;
    }

    /**
     * Any positive stored value counts as true: 1 or 2 gives true, while 0 or -1 gives false. A
     * default row therefore reports false.
     */
    public final boolean isIncrease() {
        return mIsIncrease > 0;
    }

}
