package jp.talveren.rpgplus.data.databaserow;

import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row in the BonusGroup table
 *
 */
public final class BonusGroup extends DatabaseRow {

    /** Content type for more than one row */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/bonusGroup";

    /** Content type for one item */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.bonusGroup";

    /** The table that this row comes from */
    public static final String TABLE_NAME = "bonus_group";

    /** All the columns in a BonusGroup */
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(), ColumnName.AMOUNT.getName(), ColumnName.DISPLAY_TEXT.getName(), ColumnName.NAME.getName(), ColumnName.BONUS_TYPE_ID.getName(),
        ColumnName.IS_PERCENT.getName(), ColumnName.IS_AVAILABLE.getName(), ColumnName.IS_STACKABLE.getName(), ColumnName.END_DATE.getName() };

    /** Enum for the names of columns in a bonus group */
    public static enum ColumnName {
        /**
         * The AMOUNT constant maps to the column bonus_amount, not "amount"; the other names match
         * their constants.
         */
        ID("id"),
        AMOUNT("bonus_amount"),
        DISPLAY_TEXT("display_text"),
        NAME("name"),
        BONUS_TYPE_ID("bonus_type_id"),
        IS_PERCENT("is_percent"),
        IS_AVAILABLE("is_available"),
        IS_STACKABLE("is_stackable"),
        END_DATE("end_date");

        private ColumnName(String name) {
            mName = name;
        }

        public final String getName() {
            return mName;
        }

        private final String mName;
    }

    /** The ID of this Bonus Group, from the server */
    public final int mId;

    /** The amount of this bonus */
    public final int mBonusAmount;

    /** Text to display on the bonus group */
    public final String mDisplayText;

    /** The name of this bonus group */
    public final String mName;

    /** The id of the type of bonus this is */
    public final int mBonusTypeId;

    /** Whether the bonus is given as a percentage or fixed value */
    public final boolean mIsPercent;

    /** Boolean flag for whether the bonus is available */
    public final boolean mIsAvailable;

    /** Boolean flag for whether the bonus is stackable */
    public final boolean mIsStackable;

    /** The end date for the bonus */
    public final Date mEndDate;

    /**
      * Constructs a new BonusGroup with default values
      */
    public BonusGroup() {
        mId = 0;
        mBonusAmount = 0;
        mDisplayText = "";
        mName = "";
        mBonusTypeId = 0;
        mIsPercent = false;
        mIsAvailable = false;
        mIsStackable = false;
        // A default end date of Long.MAX_VALUE milliseconds lies far in the future, so a default
        // group never passes its end date in a date comparison.
        mEndDate = new Date(Long.MAX_VALUE);
    }

    /**
     * endDate is stored as the same Date reference, so changing that Date later changes this row's
     * end date. The boolean flags take the table's flag columns already converted.
     */
    public BonusGroup(int id,
            int bonusAmount,
            String displayText,
            String name,
            int bonusTypeId,
            boolean isPercent,
            boolean isAvailable,
            boolean isStackable,
            Date endDate) {
        super();
        mId = id;
        mBonusAmount = bonusAmount;
        mDisplayText = displayText;
        mName = name;
        mBonusTypeId = bonusTypeId;
        mIsPercent = isPercent;
        mIsAvailable = isAvailable;
        mIsStackable = isStackable;
        mEndDate = endDate;
    }
}
