/*
 * Holds one vip_bonus_type row with an id, a name, a reset type and an availability flag.
 * newInstance reads a positioned Cursor by ColumnName ordinals and turns the integer flag column
 * into a boolean. PROJECTION repeats the enum order so that query columns line up with those
 * ordinals. String keys come from VipBonusTypeModel.
 */
package jp.talveren.rpgplus.data.databaserow;

import android.database.Cursor;

public final class VipBonusType extends VipBonusTypeModel {

    public static final String TABLE_NAME = "vip_bonus_type";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vip_bonus_type"; 
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.vip_bonus_type"; 


    public enum ColumnName {
        ID("id"),
        NAME("name"),
        RESET_TYPE("reset_type"),
        IS_AVAILABLE("is_available");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }

    /**
     * Four names in ColumnName order, giving indexes 0 to 3.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(),
                                                ColumnName.NAME.getName(),
                                                ColumnName.RESET_TYPE.getName(),
                                                ColumnName.IS_AVAILABLE.getName() };

    public final int id;
    public final String name;
    public final int resetType;
    public final boolean isAvailable;

    /**
     * Placeholder type: id and resetType 0, an empty name, not available.
     */
    public VipBonusType() {
        id = 0;
        name = "";
        resetType = 0;
        isAvailable = false;
    }

    public VipBonusType (int id,
                         String name,
                         int resetType,
                         boolean isAvailable)
    {
        this.id = id;
        this.name = name;
        this.resetType = resetType;
        this.isAvailable = isAvailable;
    }

  /**
    * Convert the current row of the cursor to a VipBonusType object.
    *
    * @param cursor Cursor whose current row holds data for the vip bonus type.
    * @return VipBonusType
    */
    public static final VipBonusType newInstance(Cursor cursor) {
        // Column indexes are ordinals 0 to 3. The cursor must be queried with PROJECTION and moved
        // onto a row before this call.
        int id = cursor.getInt(ColumnName.ID.ordinal());
        String name = cursor.getString(ColumnName.NAME.ordinal());
        int resetType = cursor.getInt(ColumnName.RESET_TYPE.ordinal());
        // Any nonzero integer becomes true: 1 gives true and 0 gives false.
        boolean isAvailable = cursor.getInt(ColumnName.IS_AVAILABLE.ordinal()) != 0;

        return new VipBonusType(id, name, resetType, isAvailable);
    }

}
