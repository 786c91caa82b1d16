/*
 * Holds one vip_point row: an id, a type id, a required number and a points value. newInstance
 * reads those four columns from a positioned Cursor, using ColumnName ordinals as indexes.
 * PROJECTION repeats the enum order so a query built from it matches. The fields are public final
 * and hide VipPointModel's.
 */
package jp.talveren.rpgplus.data.databaserow;

import android.database.Cursor;

public final class VipPoint extends VipPointModel {
    
    public static final String TABLE_NAME = "vip_point";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vip_point";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.vip_point";
    
    /**
     * This is declared above ColumnName but follows its order, ID 0 through POINTS 3, which
     * newInstance depends on.
     */
    public static final String[] PROJECTION =   {ColumnName.ID.getName(),
                                                  ColumnName.TYPE_ID.getName(),
                                                  ColumnName.REQUIRED_NUM.getName(), 
                                                  ColumnName.POINTS.getName()};

    public final int id;
    public final int typeId;
    /**
     * requiredNum and points are longs, read with getLong, so values larger than an int are kept.
     */
    public final long requiredNum;
    public final long points;

    /**
     * Placeholder point row with all four fields 0.
     */
    public VipPoint() {
        id = 0;
        typeId = 0;
        requiredNum = 0;
        points = 0;
    }

    public VipPoint( int id, int typeId, long requiredNum, long points) {
        this.id = id;
        this.typeId = typeId;
        this.requiredNum = requiredNum;
        this.points = points;
    }

    public enum ColumnName {

        ID("id"), 
        TYPE_ID("type_id"),
        REQUIRED_NUM("required_num"), 
        POINTS("points");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }
    
    /**
    * Convert the current row of the cursor to a Vip Point object.
    *
    * @param cursor Cursor whose current row holds data for the vip point.
    * @return VipPoint
    */
    public static final VipPoint newInstance(Cursor cursor) {
        // Each index is the constant's ordinal. The cursor must be on a row and carry columns in
        // PROJECTION order.
        int id = cursor.getInt(VipPoint.ColumnName.ID.ordinal());
        int typeId = cursor.getInt(VipPoint.ColumnName.TYPE_ID.ordinal());
        long requiredNum = cursor.getLong(VipPoint.ColumnName.REQUIRED_NUM.ordinal());
        long points = cursor.getLong(VipPoint.ColumnName.POINTS.ordinal());

        return new VipPoint(id, typeId, requiredNum, points);
    }

}
