/*
 * Holds one vip_point_type row: an id, a name and an availability flag. newInstance reads a
 * positioned Cursor by ColumnName ordinals and turns the integer flag into a boolean. PROJECTION
 * lists the names in enum order so the indexes match. The field and column spellings follow
 * ColumnName exactly.
 */
package jp.talveren.rpgplus.data.databaserow;

import android.database.Cursor;

public final class VipPointType extends VipPointTypeModel {

    public static final String TABLE_NAME = "vip_point_type";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vip_point_type";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.vip_point_type";



    /**
     * Three names in ColumnName order: ID at 0, NAME at 1, IS_AVAIABLE at 2.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(),
                                                ColumnName.NAME.getName(),
                                                ColumnName.IS_AVAIABLE.getName() };

    public final int id; 
    public final String name; 
    public final boolean isAvaiable;

    /**
     * Placeholder type: id 0, an empty name, false flag.
     */
    public VipPointType() {
        id = 0;
        name = "";
        isAvaiable = false;
    }

    public VipPointType (int id,
                         String name,
                         boolean isAvaiable)
    {
        this.id = id;
        this.name = name;
        this.isAvaiable = isAvaiable;
    }

    public enum ColumnName {
        ID("id"),
        NAME("name"),
        /**
         * The column text is is_avaiable, and queries using PROJECTION send exactly this spelling.
         */
        IS_AVAIABLE("is_avaiable");
        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }
    
    /**
    * Convert the current row of the cursor to a Vip Point Type object.
    *
    * @param cursor Cursor whose current row holds data for the vip point type.
    * @return VipPointType
    */
    public static final VipPointType newInstance(Cursor cursor) {
        int id = cursor.getInt(VipPointType.ColumnName.ID.ordinal());
        String name = cursor.getString(VipPointType.ColumnName.NAME.ordinal());
        
        // Any nonzero int becomes true, so 1 maps to true and 0 to false.
        boolean isAvaiable = cursor.getInt(VipPointType.ColumnName.IS_AVAIABLE.ordinal()) != 0;

        return new VipPointType(id, name, isAvaiable);
    }

}
