/*
 * Holds one row of the bonus carrier table as an immutable value. ColumnName gives each column
 * string, and PROJECTION lists them in the same order as the fields and constructor parameters.
 * The two constructors either zero every field or take each value positionally.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

// Defines which type of thing can provide the given bonus.
public final class BonusCarrier extends DatabaseRow {
    public static final String TABLE_NAME = "bonus_carrier";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.bonusCarrier";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/bonusCarrier";

    public enum ColumnName {
        ID("id"),
        CARRIER_ID("carrier_id"),
        IS_AVAILABLE("is_available"),
        CARRIER_TYPE("carrier_type"),
        BONUS_GROUP_ID("bonus_group_id");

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
            ColumnName.CARRIER_ID.getName(),
            ColumnName.IS_AVAILABLE.getName(),
            ColumnName.CARRIER_TYPE.getName(),
            ColumnName.BONUS_GROUP_ID.getName()
    };

    public final int mId;
    public final int mCarrierId;
    /**
     * Availability is kept as the raw int. Unlike BonusType, this class has no boolean accessor,
     * so callers compare the number themselves.
     */
    public final int mIsAvailable;
    public final String mCarrierType;
    public final int mBonusGroupId;

    public BonusCarrier() {
        mId = 0;
        mCarrierId = 0;
        mIsAvailable = 0;
        // A default row has an empty carrier type rather than null, so string methods can be
        // called on it without a null check.
        mCarrierType = "";
        mBonusGroupId = 0;
    }

    /**
     * The four int parameters sit next to each other, so passing them in the wrong order compiles
     * but fills the wrong fields.
     */
    public BonusCarrier(final int mId,
                        final int mCarrierId,
                        final int mIsAvailable,
                        final String mCarrierType,
                        final int mBonusGroupId) {
        this.mId = mId;
        this.mCarrierId = mCarrierId;
        this.mIsAvailable = mIsAvailable;
        this.mCarrierType = mCarrierType;
        this.mBonusGroupId = mBonusGroupId;
    }
}
