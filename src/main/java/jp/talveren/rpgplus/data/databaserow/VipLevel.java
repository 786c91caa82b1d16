/*
 * Holds one vip_level row: an id, a level and two point thresholds. newInstance builds a row from
 * a positioned Cursor, reading each column at its ColumnName ordinal. PROJECTION lists the names
 * in that order so a matching query lines up. The fields are public final and hide those in
 * VipLevelModel.
 */
package jp.talveren.rpgplus.data.databaserow;

import android.database.Cursor;

public final class VipLevel extends VipLevelModel {

    public static final String TABLE_NAME = "vip_level";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vip_level";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.vip_level";

    public enum ColumnName {
        ID("id"),
        LEVEL("level"),
        REQUIRED_POINTS("required_points"),
        CUTOFF_POINTS("cutoff_points");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }

    /**
     * Same order as ColumnName: ID 0, LEVEL 1, REQUIRED_POINTS 2, CUTOFF_POINTS 3.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(),
                                                ColumnName.LEVEL.getName(),
                                                ColumnName.REQUIRED_POINTS.getName(),
                                                ColumnName.CUTOFF_POINTS.getName() };

    public final int id;
    public final int level;
    /**
     * The thresholds are longs, read with getLong, so point totals past the int range are kept
     * whole.
     */
    public final long requiredPoints;
    public final long cutoffPoints;

    /**
     * Placeholder level with id, level and both thresholds at 0.
     */
    public VipLevel() {
        id = 0;
        level = 0;
        requiredPoints = 0;
        cutoffPoints = 0;
    }

    public VipLevel ( int id,
                      int level,
                      long requiredPoints,
                      long cutoffPoints)
    {
        this.id = id;
        this.level = level;
        this.requiredPoints = requiredPoints;
        this.cutoffPoints = cutoffPoints;
    }

    /**
    * Convert the current row of the cursor to a VipLevel object.
    *
    * @param cursor Cursor whose current row holds data for the vip level.
    * @return VipLevel
    */
    public static final VipLevel newInstance(Cursor cursor) {
        // Reads by ordinal, so the cursor's columns must follow PROJECTION order and it must be on
        // a row. For example, CUTOFF_POINTS is read from index 3.
        int id = cursor.getInt(ColumnName.ID.ordinal());
        int level = cursor.getInt(ColumnName.LEVEL.ordinal());
        long requiredPoints = cursor.getLong(ColumnName.REQUIRED_POINTS.ordinal());
        long cutoffPoints = cursor.getLong(ColumnName.CUTOFF_POINTS.ordinal());

        return new VipLevel(id, level, requiredPoints, cutoffPoints);
    }

}
