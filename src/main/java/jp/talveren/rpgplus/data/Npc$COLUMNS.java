package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * The columns of the npc table: columnName is the database column, fileName the name in the data
 * file. getIndex returns the ordinal, so the order here must match Npc.PROJECTION.
 */
public enum Npc$COLUMNS implements ColumnDefinition {
    ID("_id", "id"),
    NAME("name", "name"),
    AREA_ID("areaId", "area_id"),
    BASE_CACHE_KEY("baseCacheKey", "base_cache_key"),
    DEFENSE("defense", "defense"),
    GENDER("gender", "gender"),
    IS_AVAILABLE("isAvailable", "is_available"),
    NPC_OUTFIT_ID("npcOutfitId", "npc_outfit_id"),
    /**
     * Has an empty file name: the version is given by the writer, not read from the data file. Kept
     * last so the other ordinals stay unchanged.
     */
    VERSION("version", "");

    private final String columnName;

    private final String fileName;

    Npc$COLUMNS(String columnName, String fileName) {
        this.columnName = columnName;
        this.fileName = fileName;
    }

    @Override
    public int getIndex() {
        return ordinal();
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public String getFileName() {
        return fileName;
    }
}
