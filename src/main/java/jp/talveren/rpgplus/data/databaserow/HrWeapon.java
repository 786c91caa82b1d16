/*
 * Describes one hr_weapon table row as an immutable value and builds it from an Android Cursor.
 * PROJECTION lists every ColumnName in declaration order, and newInstance reads each column by its
 * enum ordinal, so a cursor queried with PROJECTION lines up index for index. Reordering either
 * the enum or the array breaks that mapping. The integer popup column is turned into a boolean on
 * read.
 */
package jp.talveren.rpgplus.data.databaserow;

import android.database.Cursor;

public final class HrWeapon extends HrWeaponModel {
    /**
     * Position i must hold the column whose ordinal is i; for example ATTACK has ordinal 3 and is
     * the fourth entry here.
     */
    public static final String[] PROJECTION = new String[]{HrWeapon.ColumnName.ID.getName(), HrWeapon.ColumnName.EVENT_ID.getName(), HrWeapon.ColumnName.HATE_POINT.getName(), HrWeapon.ColumnName.ATTACK.getName(), HrWeapon.ColumnName.DEFENSE.getName(), HrWeapon.ColumnName.IS_SHOWN_IN_POPUP.getName()};
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.hr_weapon";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/hr_weapon";
    public static final String TABLE_NAME = "hr_weapon";
    public final int id;
    public final int eventId;
    public final long hatePoint;
    public final long attack;
    public final long defense;
    public final boolean isShownInPopup;

    /**
     * All numbers are zero and the popup flag is false.
     */
    public HrWeapon() {
        this.id = 0;
        this.eventId = 0;
        this.hatePoint = 0L;
        this.attack = 0L;
        this.defense = 0L;
        this.isShownInPopup = false;
    }

    public HrWeapon(int id, int eventId, long hatePoint, long attack, long defense, boolean isShownInPopup) {
        this.id = id;
        this.eventId = eventId;
        this.hatePoint = hatePoint;
        this.attack = attack;
        this.defense = defense;
        this.isShownInPopup = isShownInPopup;
    }

    /**
     * Expects the cursor to be positioned on a row whose columns follow PROJECTION, and it does
     * not move the cursor.
     */
    public static final HrWeapon newInstance(Cursor cursor) {
        int id = cursor.getInt(HrWeapon.ColumnName.ID.ordinal());
        int eventId = cursor.getInt(HrWeapon.ColumnName.EVENT_ID.ordinal());
        long hatePoint = cursor.getLong(HrWeapon.ColumnName.HATE_POINT.ordinal());
        long attack = cursor.getLong(HrWeapon.ColumnName.ATTACK.ordinal());
        long defense = cursor.getLong(HrWeapon.ColumnName.DEFENSE.ordinal());
        // Any nonzero stored value counts as shown: 1 or 2 gives true, and 0 gives false.
        boolean isShownInPopup = cursor.getInt(HrWeapon.ColumnName.IS_SHOWN_IN_POPUP.ordinal()) != 0;
        return new HrWeapon(id, eventId, hatePoint, attack, defense, isShownInPopup);
    }

    public enum ColumnName {
        ID("id"),
        EVENT_ID("event_id"),
        HATE_POINT("hate_point"),
        ATTACK("attack"),
        DEFENSE("defense"),
        IS_SHOWN_IN_POPUP("is_shown_in_popup");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return this.name;
        }
    }
}
