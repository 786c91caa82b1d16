package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * Maps each areaMasteryReward column to its database column name and to its key in the source
 * file; getIndex is the ordinal, so reordering constants changes every index.
 */
public enum AreaMasteryReward$COLUMNS implements ColumnDefinition {

    ID("_id", "id"),
    AREA_ID("areaId", "area_id"),
    MASTERY_LEVEL("masteryLevel", "mastery_level"),
    /**
     * From here on the file keys carry an area_mastery prefix that the column names drop, so the
     * two names must be kept paired here.
     */
    REWARD_TYPE("rewardType", "area_mastery_reward_type"),
    ITEM_REWARD_ID("itemRewardId", "area_mastery_reward_id"),
    ITEM_REWARD_QUANTITY("itemRewardQuantity", "area_mastery_reward_quantity"),
    EXPERIENCE_REWARD("experienceReward", "area_mastery_exp_reward"),
    GOLD_REWARD("goldReward", "area_mastery_gold_reward"),
    MONEY_REWARD("moneyReward", "area_mastery_money_reward"),
    RESPECT_REWARD("respectReward", "area_mastery_respect_reward"),
    SKILL_POINT_REWARD("skillPointReward", "area_mastery_skill_point_reward"),
    /**
     * Version has no file key because it is supplied by writeTo, not read from the file.
     */
    VERSION("version", "");

    private final String columnName;
    private final String fileName;

    AreaMasteryReward$COLUMNS(String name, String file) {
        this.columnName = name;
        this.fileName = file;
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
