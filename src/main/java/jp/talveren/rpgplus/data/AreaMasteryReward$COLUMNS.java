package jp.talveren.rpgplus.data;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbAreaMasteryReward;
import com.lorsarix.framework.services.data.provider.ColumnMetadata;

import unnamed.ColumnDefinition;

/**
 * The columns of the area mastery reward table, each taking its database and data file names from the same
 * column of DbAreaMasteryReward.COLUMNS. getIndex returns the ordinal, so the order here must match
 * AreaMasteryReward.PROJECTION.
 */
public enum AreaMasteryReward$COLUMNS implements ColumnDefinition {
    ID(DbAreaMasteryReward.COLUMNS.ID),
    AREA_ID(DbAreaMasteryReward.COLUMNS.AREA_ID),
    MASTERY_LEVEL(DbAreaMasteryReward.COLUMNS.MASTERY_LEVEL),
    REWARD_TYPE(DbAreaMasteryReward.COLUMNS.REWARD_TYPE),
    ITEM_REWARD_ID(DbAreaMasteryReward.COLUMNS.ITEM_REWARD_ID),
    ITEM_REWARD_QUANTITY(DbAreaMasteryReward.COLUMNS.ITEM_REWARD_QUANTITY),
    EXPERIENCE_REWARD(DbAreaMasteryReward.COLUMNS.EXPERIENCE_REWARD),
    GOLD_REWARD(DbAreaMasteryReward.COLUMNS.GOLD_REWARD),
    MONEY_REWARD(DbAreaMasteryReward.COLUMNS.MONEY_REWARD),
    RESPECT_REWARD(DbAreaMasteryReward.COLUMNS.RESPECT_REWARD),
    SKILL_POINT_REWARD(DbAreaMasteryReward.COLUMNS.SKILL_POINT_REWARD),
    VERSION(DbAreaMasteryReward.COLUMNS.VERSION);

    private final ColumnMetadata column;

    AreaMasteryReward$COLUMNS(ColumnMetadata column) {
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
