/*
 * Maps one hr_event row to an immutable object. newInstance reads a cursor by ColumnName ordinal,
 * so it relies on the cursor's columns being in PROJECTION order, and it turns the integer
 * is_available column into a boolean before calling the full constructor. The class extends
 * HrEventModel, whose package fields share these names; the final public fields declared here hide
 * them and are the ones the constructors set.
 */
package jp.talveren.rpgplus.data.databaserow;

import android.database.Cursor;

public final class HrEvent extends HrEventModel {

    public static final String TABLE_NAME = "hr_event";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/hr_event";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.hr_event";
    /**
     * This order must stay in step with ColumnName, because newInstance reads index ordinal();
     * reordering either one shifts every value it reads.
     */
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(), ColumnName.NAME.getName(), ColumnName.START_DATE.getName(),
            ColumnName.DURATION_HOURS.getName(), ColumnName.WEAPON_ITEM_ID.getName(), ColumnName.LEADERBOARD_ID.getName(),
            ColumnName.IS_AVAILABLE.getName() };

    public final int id;
    public final String name;
    /**
     * The start date is kept as the raw column string and is not parsed here.
     */
    public final String startDate;
    public final int durationHours;
    public final int weaponItemId;
    public final int leaderboardId;
    public final boolean isAvailable;

    public enum ColumnName {
        ID("id"),
        NAME("name"),
        START_DATE("start_date"),
        DURATION_HOURS("duration_hours"),
        WEAPON_ITEM_ID("weapon_item_id"),
        LEADERBOARD_ID("leaderboard_id"),
        IS_AVAILABLE("is_available");

        private final String name;

        ColumnName(String columnName) {
            name = columnName;
        }

        public final String getName() {
            return name;
        }
    }

    public HrEvent() {
        id = 0;
        name = "";
        startDate = "";
        durationHours = 0;
        weaponItemId = 0;
        leaderboardId = 0;
        isAvailable = false;
    }

    public HrEvent(int id, String name, String startDate, int durationHours, int weaponItemId, int leaderboardId, boolean isAvailable) {
        this.id = id;
        this.name = name;
        this.startDate = startDate;
        this.durationHours = durationHours;
        this.weaponItemId = weaponItemId;
        this.leaderboardId = leaderboardId;
        this.isAvailable = isAvailable;
    }

    /**
     * Precondition: the cursor is already positioned on a row and was queried with PROJECTION. For
     * example, ID is read from index 0 and LEADERBOARD_ID from index 5.
     */
    public static final HrEvent newInstance(Cursor cursor) {
        int id = cursor.getInt(ColumnName.ID.ordinal());
        String name = cursor.getString(ColumnName.NAME.ordinal());
        String startDate = cursor.getString(ColumnName.START_DATE.ordinal());
        int durationHours = cursor.getInt(ColumnName.DURATION_HOURS.ordinal());
        int weaponItemId = cursor.getInt(ColumnName.WEAPON_ITEM_ID.ordinal());
        int leaderboardId = cursor.getInt(ColumnName.LEADERBOARD_ID.ordinal());
        // Any nonzero value counts as available: 0 gives false, and 1 or 2 give true.
        boolean isAvailable = cursor.getInt(ColumnName.IS_AVAILABLE.ordinal()) == 0 ? false : true;

        return new HrEvent(id, name, startDate, durationHours, weaponItemId, leaderboardId, isAvailable);
    }
}
