/*
 * Holds one row of the level table as an immutable value, with every column in a public final
 * field set once by one of two constructors. The nested ColumnName enum keeps each SQL column
 * name. PROJECTION lists those names in the same order as the full constructor's parameters, so a
 * query using PROJECTION whose columns are read by position can pass them straight in. TABLE_NAME
 * and the two Android content MIME types describe the table for a set of rows and for a single
 * row.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class Level extends DatabaseRow {
    // data read in from the "level" table
    public final int mId;
    public final int mLevel;
    public final int mExpIncrement;
    public final int mExpTotal;
    public final int mRecommendedMafiaSize;
    public final int mRecommendedEnergy;
    public final int mRecommendedStamina;
    /**
     * The averages and the respect-drop bounds are floats, unlike the integer columns above, and
     * nothing here checks that the minimum is at most the maximum.
     */
    public final float mAveragePlayerMaxEnergy;
    public final float mAverageJobEnergyCost;
    public final float mAverageJobMoneyPayout;
    public final float mAverageFightStaminaCost;
    public final float mMinRespectDropAmount;
    public final float mMaxRespectDropAmount;

    /**
     * getName() returns the lower-case column string, which differs from Enum.name(): for
     * EXP_TOTAL, name() gives "EXP_TOTAL" but getName() gives "exp_total", and only the latter
     * matches the table.
     */
    public enum ColumnName {
        ID("id"),
        LEVEL("level"),
        EXP_INCREMENT("exp_increment"),
        EXP_TOTAL("exp_total"),
        RECOMMENDED_MAFIA_SIZE("recommended_mafia_size"),
        RECOMMENDED_ENERGY("recommended_energy"),
        RECOMMENDED_STAMINA("recommended_stamina"),
        AVG_PLAYER_MAX_ENERGY("avg_player_max_energy"),
        AVG_JOB_ENERGY_COST("avg_job_energy_cost"),
        AVG_JOB_MONEY_PAYOUT("avg_job_money_payout"),
        AVG_FIGHT_STAMINA_COST("avg_fight_stamina_cost"),
        MIN_RESPECT_DROP_AMOUNT("min_respect_drop_amount"),
        MAX_RESPECT_DROP_AMOUNT("max_respect_drop_amount");

        private final String name;

        private ColumnName(String value) {
            this.name = value;
        }

        public final String getName() {
            return this.name;
        }

    }

    // table info
    public static final String TABLE_NAME = "level";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/level";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.level";
    /**
     * Index i lines up with constructor parameter i, so PROJECTION[3] is "exp_total", the fourth
     * argument totalExperience; adding a column means changing the enum, this array, the fields
     * and both constructors together.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(), ColumnName.LEVEL.getName(),
            ColumnName.EXP_INCREMENT.getName(), ColumnName.EXP_TOTAL.getName(),
            ColumnName.RECOMMENDED_MAFIA_SIZE.getName(), ColumnName.RECOMMENDED_ENERGY.getName(),
            ColumnName.RECOMMENDED_STAMINA.getName(), ColumnName.AVG_PLAYER_MAX_ENERGY.getName(),
            ColumnName.AVG_JOB_ENERGY_COST.getName(), ColumnName.AVG_JOB_MONEY_PAYOUT.getName(),
            ColumnName.AVG_FIGHT_STAMINA_COST.getName(), ColumnName.MIN_RESPECT_DROP_AMOUNT.getName(),
            ColumnName.MAX_RESPECT_DROP_AMOUNT.getName() };

    /**
     * Each final field must be assigned exactly once in every constructor, so this form sets all
     * thirteen to zero as a placeholder row.
     */
    public Level() {
        this.mId = 0;
        this.mLevel = 0;
        this.mExpIncrement = 0;
        this.mExpTotal = 0;
        this.mRecommendedMafiaSize = 0;
        this.mRecommendedEnergy = 0;
        this.mRecommendedStamina = 0;
        this.mAveragePlayerMaxEnergy = 0.0f;
        this.mAverageJobEnergyCost = 0.0f;
        this.mAverageJobMoneyPayout = 0.0f;
        this.mAverageFightStaminaCost = 0.0f;
        this.mMinRespectDropAmount = 0.0f;
        this.mMaxRespectDropAmount = 0.0f;
    }

    public Level(int id, int level, int experienceIncrement, int totalExperience,
            int recommendedMafiaSize, int recommendedEnergy, int recommendedStamina,
            float averagePlayerMaxEnergy, float averageJobEnergyCost, float averageJobMoneyPayout,
            float averageFightStaminaCost, float minRespectDropAmount, float maxRespectDropAmount) {
        this.mId = id;
        this.mLevel = level;
        this.mExpIncrement = experienceIncrement;
        this.mExpTotal = totalExperience;
        this.mRecommendedMafiaSize = recommendedMafiaSize;
        this.mRecommendedEnergy = recommendedEnergy;
        this.mRecommendedStamina = recommendedStamina;
        this.mAveragePlayerMaxEnergy = averagePlayerMaxEnergy;
        this.mAverageJobEnergyCost = averageJobEnergyCost;
        this.mAverageJobMoneyPayout = averageJobMoneyPayout;
        this.mAverageFightStaminaCost = averageFightStaminaCost;
        this.mMinRespectDropAmount = minRespectDropAmount;
        this.mMaxRespectDropAmount = maxRespectDropAmount;
    }
}
