/*
 * Holds one vip_bonus table row and can be built straight from an Android Cursor. newInstance
 * reads each column at the index given by that column's ColumnName ordinal. PROJECTION lists the
 * same names in the same order, so a cursor queried with PROJECTION lines up with those ordinals.
 * The six int fields are public final and set only by the constructors.
 */
package jp.talveren.rpgplus.data.databaserow;

import android.database.Cursor;

public final class VipBonus extends VipBonusModel {

    public static final String TABLE_NAME = "vip_bonus";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vip_bonus"; 
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.vip_bonus";

    /**
     * Declared order matters: newInstance uses each constant's ordinal as a cursor column index.
     */
    public enum ColumnName {
        ID("id"),
        TYPE_ID("type_id"),
        LEVEL("level"),
        ITEM_ID("item_id"),
        LIMIT_COUNT("limit_count"),
        DURATION_MINUTES("duration_minutes");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }

    /**
     * This must stay in ColumnName declaration order, or the indexes read by newInstance point at
     * the wrong columns.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(),
                                                ColumnName.TYPE_ID.getName(),
                                                ColumnName.LEVEL.getName(),
                                                ColumnName.ITEM_ID.getName(),
                                                ColumnName.LIMIT_COUNT.getName(),
                                                ColumnName.DURATION_MINUTES.getName() };

    /**
     * These public fields hide VipBonusModel's package-private fields of the same names. The
     * constructors set these fields, not the base ones.
     */
    public final int id;
    public final int typeId;
    public final int level;
    public final int itemId;
    public final int limitCount;
    public final int durationMinutes;

    /**
     * Placeholder bonus with every field 0.
     */
    public VipBonus() {
        id = 0;
        typeId = 0;
        level = 0;
        itemId = 0;
        limitCount = 0;
        durationMinutes = 0;
    }

    public VipBonus (int id,
                     int typeId,
                     int level,
                     int itemId,
                     int limitCount,
                     int durationMinutes)
    {
        this.id = id;
        this.typeId = typeId;
        this.level = level;
        this.itemId = itemId;
        this.limitCount = limitCount;
        this.durationMinutes = durationMinutes;
    }

    /**
    * Convert the current row of the cursor to a VipBonus object.
    *
    * @param cursor Cursor whose current row holds data for the vip bonus.
    * @return VipBonus
    */
    public static final VipBonus newInstance(Cursor cursor) {
        // Each read uses an ordinal as the column index: ID at 0, LEVEL at 2, DURATION_MINUTES at
        // 5. The cursor must already sit on a row, with its columns in PROJECTION order.
        // Reordering the enum or the query's column list shifts every index.
        int id = cursor.getInt(ColumnName.ID.ordinal());
        int typeId = cursor.getInt(ColumnName.TYPE_ID.ordinal());
        int level = cursor.getInt(ColumnName.LEVEL.ordinal());
        int itemId = cursor.getInt(ColumnName.ITEM_ID.ordinal());
        int limitCount = cursor.getInt(ColumnName.LIMIT_COUNT.ordinal());
        int durationMinutes = cursor.getInt(ColumnName.DURATION_MINUTES.ordinal());

        return new VipBonus(id, typeId, level, itemId, limitCount, durationMinutes);
    }

}
