package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * Each constant pairs the database column name with the name used in source files. Its ordinal is
 * its column index.
 */
public enum Level$COLUMNS implements ColumnDefinition {
    ID("_id", "id"),
    LEVEL("level", "level"),
    EXP_INCREMENT("expIncrement", "exp_increment"),
    EXP_TOTAL("expTotal", "exp_total"),
    RECOMMENDED_MAFIA_SIZE("recommendedMafiaSize", "recommended_mafia_size"),
    RECOMMENDED_ENERGY("recommendedEnergy", "recommended_energy"),
    RECOMMENDED_STAMINA("recommendedStamina", "recommended_stamina"),
    VIP_COST("vipCost", "vip_cost"),
    AVERAGE_PLAYER_MAX_ENERGY("averagePlayerMaxEnergy", "avg_player_max_energy"),
    AVERAGE_JOB_ENERGY_COST("averageJobEnergyCost", "avg_job_energy_cost"),
    AVERAGE_JOB_MONEY_PAYOUT("averageJobMoneyPayout", "avg_job_money_payout"),
    AVERAGE_FIGHT_STAMINA_COST("averageFightStaminaCost", "avg_fight_stamina_cost"),
    MIN_RESPECT_DROP_AMOUNT("minRespectDropAmount", "min_respect_drop_amount"),
    MAX_RESPECT_DROP_AMOUNT("maxRespectDropAmount", "max_respect_drop_amount"),
    VERSION("version", "");

    private final String fileName;
    private final String columnName;

    /**
     * The argument order is column name first, then file name, which is the reverse of the field
     * declarations.
     */
    Level$COLUMNS(String columnName, String fileName) {
        this.columnName = columnName;
        this.fileName = fileName;
    }

    /**
     * Index is the declaration position, so reordering constants changes every index and has to
     * match the columnNames order.
     */
    @Override
    public int getIndex() {
        return this.ordinal();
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
