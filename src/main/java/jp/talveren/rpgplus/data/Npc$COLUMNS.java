package jp.talveren.rpgplus.data;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbNpc;
import com.lorsarix.framework.services.data.provider.ColumnMetadata;

import unnamed.ColumnDefinition;

/**
 * The columns of the npc table, each taking its database and data file names from the same
 * column of DbNpc.COLUMNS. getIndex returns the ordinal, so the order here must match
 * Npc.PROJECTION.
 */
public enum Npc$COLUMNS implements ColumnDefinition {
    ID(DbNpc.COLUMNS.ID),
    NAME(DbNpc.COLUMNS.NAME),
    AREA_ID(DbNpc.COLUMNS.AREA_ID),
    BASE_CACHE_KEY(DbNpc.COLUMNS.BASE_CACHE_KEY),
    DEFENSE(DbNpc.COLUMNS.DEFENSE),
    GENDER(DbNpc.COLUMNS.GENDER),
    IS_AVAILABLE(DbNpc.COLUMNS.IS_AVAILABLE),
    NPC_OUTFIT_ID(DbNpc.COLUMNS.NPC_OUTFIT_ID),
    VERSION(DbNpc.COLUMNS.VERSION);

    private final ColumnMetadata column;

    Npc$COLUMNS(ColumnMetadata column) {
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
