/*
 * Holds one vip_schedule row as an immutable value, built either from a database cursor or
 * directly from its three values. The ColumnName enum supplies both the column names in PROJECTION
 * and, through its ordinals, the indexes newInstance reads, so the two agree only while the enum
 * order matches the projection order.
 */
package jp.talveren.rpgplus.data.databaserow;

import android.database.Cursor;

public final class VipSchedule extends VipScheduleModel {

    public static final String TABLE_NAME = "vip_schedule";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.vip_schedule";

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vip_schedule";

    public static final String[] PROJECTION = { ColumnName.ID.getName(), ColumnName.DATETIME.getName(), ColumnName.MONTHLY_ROTATION.getName() };

    public final int id;

    public final String datetime;

    public final boolean monthlyRotation;

    public enum ColumnName {

        ID("id"),

        DATETIME("datetime"),

        MONTHLY_ROTATION("monthly_rotation");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }

    /**
     * Reads by enum ordinal, so the cursor must use PROJECTION order: id at 0, datetime at 1,
     * monthly_rotation at 2. Any nonzero stored integer, such as 1 or 2, becomes true.
     */
    public static final VipSchedule newInstance(Cursor cursor) {
        return new VipSchedule(
                cursor.getInt(ColumnName.ID.ordinal()),
                cursor.getString(ColumnName.DATETIME.ordinal()),
                cursor.getInt(ColumnName.MONTHLY_ROTATION.ordinal()) != 0);
    }

    public VipSchedule() {
        super();
        id = 0;
        datetime = "";
        monthlyRotation = false;
    }

    public VipSchedule(int id, String datetime, boolean monthlyRotation) {
        this.id = id;
        this.datetime = datetime;
        this.monthlyRotation = monthlyRotation;
    }

}
