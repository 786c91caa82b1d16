package jp.talveren.rpgplus.data;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbJob;
import com.lorsarix.framework.services.data.provider.ColumnMetadata;

import unnamed.ColumnDefinition;

/**
 * The columns of the job table, each taking its database and data file names from the same
 * column of DbJob.COLUMNS. getIndex returns the ordinal, so the order here must match
 * Job.PROJECTION.
 */
public enum Job$COLUMNS implements ColumnDefinition {
    ID(DbJob.COLUMNS.ID),
    NAME(DbJob.COLUMNS.NAME),
    BOSS_ID(DbJob.COLUMNS.BOSS_ID),
    AREA_ID(DbJob.COLUMNS.AREA_ID),
    TARGET_TYPE(DbJob.COLUMNS.TARGET_TYPE),
    JOB_VERB(DbJob.COLUMNS.JOB_VERB),
    UNLOCK_LEVEL(DbJob.COLUMNS.UNLOCK_LEVEL),
    TARGET_ID(DbJob.COLUMNS.TARGET_ID),
    ENERGY_REQUIRED(DbJob.COLUMNS.ENERGY_REQUIRED),
    LOOT_ITEM_ID(DbJob.COLUMNS.LOOT_ITEM_ID),
    LOOT_DROP_CHANCE(DbJob.COLUMNS.LOOT_DROP_CHANCE),
    AREA_JOB_INDEX(DbJob.COLUMNS.AREA_JOB_INDEX),
    JOB_GROUP(DbJob.COLUMNS.JOB_GROUP),
    ANIMATION_TYPE(DbJob.COLUMNS.ANIMATION_TYPE),
    EXP_PAYOUT(DbJob.COLUMNS.EXP_PAYOUT),
    MONEY_PAYOUT_MIN(DbJob.COLUMNS.MONEY_PAYOUT_MIN),
    MONEY_PAYOUT_MAX(DbJob.COLUMNS.MONEY_PAYOUT_MAX),
    VERSION(DbJob.COLUMNS.VERSION);

    private final ColumnMetadata column;

    Job$COLUMNS(ColumnMetadata column) {
        this.column = column;
    }

    @Override
    public int getIndex() {
        return ordinal();
    }

    @Override
    public String getColumnName() {
        return column.getColumnName();
    }

    @Override
    public String getFileName() {
        return column.getFileName();
    }
}
