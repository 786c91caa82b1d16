package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * Declaration order is significant. getIndex returns the ordinal, so reordering or inserting
 * constants shifts every column index and must be mirrored in PROJECTION, createTable, the insert
 * string and bindValues.
 */
public enum Building$COLUMNS implements ColumnDefinition
{
    /**
     * The database column for id is "_id".
     */
    ID("_id", "id"),
    NAME("name", "name"),
    UNLOCK_LEVEL("unlockLevel", "unlock_level"),
    MIN_CLAN_SIZE("minClanSize", "min_clan_size"),
    MONEY_COST("moneyCost", "money_cost"),
    RESPECT_COST("respectCost", "respect_cost"),
    GOLD_COST("goldCost", "gold_cost"),
    DISPLAY_ORDER("displayOrder", "display_order"),
    IS_IN_STORE("isInStore", "in_store"),
    BASE_CACHE_KEY("baseCacheKey", "base_cache_key"),
    ANGLES("angles", "angles"),
    IS_PLAYER_BUILDING("isPlayerBuilding", "is_player_building"),
    ISO_WIDTH("isoWidth", "iso_width"),
    ISO_LENGTH("isoLength", "iso_length"),
    ASSET_DATA("assetData", "asset_data"),
    IMAGE_WIDTH("imageWidth", "image_width"),
    IMAGE_HEIGHT("imageHeight", "image_height"),
    DEFENSE("defense", "defense"),
    MAX_OWNABLE("maxOwnable", "max_ownable"),
    ITEM_DEFENSE("itemDefense", "item_defense"),
    MAX_UPGRADE_RANK("maxUpgradeRank", "max_upgrade_rank"),
    BASE_HOURS_TO_UPGRADE("baseHoursToUpgrade", "base_hours_to_upgrade"),
    BASE_HOURS_TO_OUTPUT("baseHoursToOutput", "base_hours_to_output"),
    BASE_OUTPUT_QTY("baseOutputQty", "base_output_qty"),
    BASE_ROB_XP("baseRobXp", "base_rob_xp"),
    OUTPUT_TYPE("outputType", "output_type"),
    HOURS_TO_CONSTRUCT("hoursToConstruct", "hours_to_construct"),
    IS_AVAILABLE("isAvailable", "is_available"),
    /**
     * VERSION has an empty file name. It is a local key column, set by writeTo from its
     * version argument rather than read from a field.
     */
    VERSION("version", "");

    private final String columnName;
    /**
     * The second constructor argument; it often differs from columnName in casing and underscores,
     * for example "unlockLevel" versus "unlock_level".
     */
    private final String fileName;

    private Building$COLUMNS(String columnName, String fileName)
    {
        this.columnName = columnName;
        this.fileName = fileName;
    }

    @Override
    public int getIndex()
    {
        return this.ordinal();
    }

    @Override
    public String getColumnName()
    {
        return this.columnName;
    }

    @Override
    public String getFileName()
    {
        return this.fileName;
    }
}
