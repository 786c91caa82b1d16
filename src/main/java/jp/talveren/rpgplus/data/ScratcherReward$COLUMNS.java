package jp.talveren.rpgplus.data;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbScratcherReward;
import com.lorsarix.framework.services.data.provider.ColumnMetadata;

import unnamed.ColumnDefinition;

/**
 * The columns of the scratcher reward table, each taking its database and data file names from the same
 * column of DbScratcherReward.COLUMNS. getIndex returns the ordinal, so the order here must match
 * ScratcherReward.PROJECTION.
 */
public enum ScratcherReward$COLUMNS implements ColumnDefinition {
    ID(DbScratcherReward.COLUMNS.ID),
    NAME(DbScratcherReward.COLUMNS.NAME),
    LEVEL(DbScratcherReward.COLUMNS.LEVEL),
    BASE_CACHE_KEY(DbScratcherReward.COLUMNS.BASE_CACHE_KEY),
    IS_IN_STORE(DbScratcherReward.COLUMNS.IS_IN_STORE),
    MONEY(DbScratcherReward.COLUMNS.MONEY),
    RESPECT(DbScratcherReward.COLUMNS.RESPECT),
    GOLD_COST(DbScratcherReward.COLUMNS.GOLD_COST),
    GUN_ID(DbScratcherReward.COLUMNS.GUN_ID),
    MELEE_ID(DbScratcherReward.COLUMNS.MELEE_ID),
    ARMOR_ID(DbScratcherReward.COLUMNS.ARMOR_ID),
    CAR_ID(DbScratcherReward.COLUMNS.CAR_ID),
    EVENT_MONEY(DbScratcherReward.COLUMNS.EVENT_MONEY),
    EVENT_RESPECT(DbScratcherReward.COLUMNS.EVENT_RESPECT),
    EVENT_GUN_ID(DbScratcherReward.COLUMNS.EVENT_GUN_ID),
    EVENT_MELEE_ID(DbScratcherReward.COLUMNS.EVENT_MELEE_ID),
    EVENT_ARMOR_ID(DbScratcherReward.COLUMNS.EVENT_ARMOR_ID),
    EVENT_CAR_ID(DbScratcherReward.COLUMNS.EVENT_CAR_ID),
    VERSION(DbScratcherReward.COLUMNS.VERSION);

    private final ColumnMetadata column;

    ScratcherReward$COLUMNS(ColumnMetadata column) {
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
