/*
 * Package-private fields mirroring the hr_weapon columns; HrWeapon extends this class.
 */
package jp.talveren.rpgplus.data.databaserow;

public abstract class HrWeaponModel {
    int id;
    int eventId;
    long hatePoint;
    long attack;
    long defense;
    boolean isShownInPopup;
}
