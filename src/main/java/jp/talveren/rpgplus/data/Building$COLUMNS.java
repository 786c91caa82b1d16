package jp.talveren.rpgplus.data;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbBuilding;
import com.lorsarix.framework.services.data.provider.ColumnMetadata;

import unnamed.ColumnDefinition;

/**
 * The columns of the building table, each taking its database and data file names from the same
 * column of DbBuilding.COLUMNS. getIndex returns the ordinal, so the order here must match
 * Building.PROJECTION.
 */
public enum Building$COLUMNS implements ColumnDefinition {
    ID(DbBuilding.COLUMNS.ID),
    NAME(DbBuilding.COLUMNS.NAME),
    UNLOCK_LEVEL(DbBuilding.COLUMNS.UNLOCK_LEVEL),
    MIN_CLAN_SIZE(DbBuilding.COLUMNS.MIN_CLAN_SIZE),
    MONEY_COST(DbBuilding.COLUMNS.MONEY_COST),
    RESPECT_COST(DbBuilding.COLUMNS.RESPECT_COST),
    GOLD_COST(DbBuilding.COLUMNS.GOLD_COST),
    DISPLAY_ORDER(DbBuilding.COLUMNS.DISPLAY_ORDER),
    IS_IN_STORE(DbBuilding.COLUMNS.IS_IN_STORE),
    BASE_CACHE_KEY(DbBuilding.COLUMNS.BASE_CACHE_KEY),
    ANGLES(DbBuilding.COLUMNS.ANGLES),
    IS_PLAYER_BUILDING(DbBuilding.COLUMNS.IS_PLAYER_BUILDING),
    ISO_WIDTH(DbBuilding.COLUMNS.ISO_WIDTH),
    ISO_LENGTH(DbBuilding.COLUMNS.ISO_LENGTH),
    ASSET_DATA(DbBuilding.COLUMNS.ASSET_DATA),
    IMAGE_WIDTH(DbBuilding.COLUMNS.IMAGE_WIDTH),
    IMAGE_HEIGHT(DbBuilding.COLUMNS.IMAGE_HEIGHT),
    DEFENSE(DbBuilding.COLUMNS.DEFENSE),
    MAX_OWNABLE(DbBuilding.COLUMNS.MAX_OWNABLE),
    ITEM_DEFENSE(DbBuilding.COLUMNS.ITEM_DEFENSE),
    MAX_UPGRADE_RANK(DbBuilding.COLUMNS.MAX_UPGRADE_RANK),
    BASE_HOURS_TO_UPGRADE(DbBuilding.COLUMNS.BASE_HOURS_TO_UPGRADE),
    BASE_HOURS_TO_OUTPUT(DbBuilding.COLUMNS.BASE_HOURS_TO_OUTPUT),
    BASE_OUTPUT_QTY(DbBuilding.COLUMNS.BASE_OUTPUT_QTY),
    BASE_ROB_XP(DbBuilding.COLUMNS.BASE_ROB_XP),
    OUTPUT_TYPE(DbBuilding.COLUMNS.OUTPUT_TYPE),
    HOURS_TO_CONSTRUCT(DbBuilding.COLUMNS.HOURS_TO_CONSTRUCT),
    IS_AVAILABLE(DbBuilding.COLUMNS.IS_AVAILABLE),
    VERSION(DbBuilding.COLUMNS.VERSION);

    private final ColumnMetadata column;

    Building$COLUMNS(ColumnMetadata column) {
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
