package jp.talveren.rpgplus.data.databaserow;

/**
 * Holds package fields with the same names as the subclass's public finals. Those finals hide
 * these fields, so through this type they read as zero, null or false.
 */
public abstract class HrEventModel {
    /* package */ int id;
    /* package */ String name;
    /* package */ String startDate;
    /* package */ int durationHours;
    /* package */ int weaponItemId;
    /* package */ int leaderboardId;
    /* package */ boolean isAvailable;

}
