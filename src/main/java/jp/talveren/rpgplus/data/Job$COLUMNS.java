package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * The columns of the job table: columnName is the database column, fileName the name in the data
 * file. getIndex returns the ordinal, so the order here must match Job.PROJECTION.
 */
public enum Job$COLUMNS implements ColumnDefinition {
    ID("_id", "id"),
    NAME("name", "name"),
    BOSS_ID("bossId", "boss_id"),
    AREA_ID("areaId", "area_id"),
    TARGET_TYPE("targetType", "target_type"),
    JOB_VERB("jobVerb", "job_verb"),
    UNLOCK_LEVEL("unlockLevel", "unlock_level"),
    TARGET_ID("targetId", "target_id"),
    ENERGY_REQUIRED("energyRequired", "energy_required"),
    LOOT_ITEM_ID("lootItemId", "loot_item_id"),
    LOOT_DROP_CHANCE("lootDropChance", "loot_drop_chance"),
    AREA_JOB_INDEX("areaJobIndex", "area_job_index"),
    JOB_GROUP("jobGroup", "job_group"),
    ANIMATION_TYPE("animationType", "animation_type"),
    EXP_PAYOUT("expPayout", "exp_payout"),
    MONEY_PAYOUT_MIN("moneyPayoutMin", "money_payout_min"),
    MONEY_PAYOUT_MAX("moneyPayoutMax", "money_payout_max"),
    /**
     * Has an empty file name: the version is given by the writer, not read from the data file. Kept
     * last so the other ordinals stay unchanged.
     */
    VERSION("version", "");

    private final String columnName;

    private final String fileName;

    Job$COLUMNS(String columnName, String fileName) {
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
