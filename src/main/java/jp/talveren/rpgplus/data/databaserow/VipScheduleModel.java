package jp.talveren.rpgplus.data.databaserow;

/**
 * Columns of the vip_schedule table.
 */
public abstract class VipScheduleModel {

    /**
     * Package-private fields; VipSchedule declares its own final fields with the same names, which
     * hide these.
     */
    int id;

    String datetime;

    boolean monthlyRotation;

}
