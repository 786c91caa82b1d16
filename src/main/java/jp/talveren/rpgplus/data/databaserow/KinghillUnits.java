/*
 * Holds one kinghill_units row: an item tied to an event and a group, with its deploy points and
 * VIP level. Fields are final and set once by a constructor, and the no-argument form zeroes all
 * of them. PROJECTION lists every ColumnName in declaration order, matching the full constructor's
 * parameter order.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class KinghillUnits extends DatabaseRow {
    private static final long serialVersionUID = -4227399859937337641L;
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(),
                                                             ColumnName.EVENT_ID.getName(),
                                                             ColumnName.ITEM_ID.getName(),
                                                             ColumnName.GROUP_ID.getName(),
                                                             ColumnName.DEPLOY_POINTS.getName(),
                                                             ColumnName.VIP_LEVEL.getName() };

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.kinghill_units";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/kinghill_units";
    public static final String TABLE_NAME = "kinghill_units";

    public final int mId;
    public final int mEventId;
    public final int mItemId;
    public final int mGroupId;
    /**
     * The only long column; the other five are ints.
     */
    public final long mDeployPoints;
    public final int mVipLevel;

    public KinghillUnits() {
        mId = 0;
        mEventId = 0;
        mItemId = 0;
        mGroupId = 0;
        mDeployPoints = 0;
        mVipLevel = 0;
    }

    /**
     * Arguments are stored as passed, in column order, without checks.
     */
    public KinghillUnits(int id, int eventId, int itemId, int groupId, long deployPoints, int vipLevel) {

        mId = id;
        mEventId = eventId;
        mItemId = itemId;
        mGroupId = groupId;
        mDeployPoints = deployPoints;
        mVipLevel = vipLevel;

    }

    /**
     * Each constant maps to a kinghill_units column name, in the order PROJECTION uses.
     */
    public enum ColumnName {
        ID("id"),
        EVENT_ID("event_id"),
        ITEM_ID("item_id"),
        GROUP_ID("group_id"),
        DEPLOY_POINTS("deploy_points"),
        VIP_LEVEL("vip_level");

        private final String name;

        private ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }
}
