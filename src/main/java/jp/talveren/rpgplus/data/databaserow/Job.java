/*
 * Holds one job table row: its boss, area and target, energy cost, unlock level, loot drop chance,
 * animation, and experience and money payouts, with the area-mastery and active flags stored as
 * ints. Instances cannot change once built. The no-argument constructor gives zero numbers and
 * empty strings, never null. PROJECTION lists all eighteen ColumnName constants in declaration
 * order, the same order as the full constructor's parameters, so index-based reads stay in line
 * with the enum ordinals.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class Job extends DatabaseRow {
    public static final String[] PROJECTION = new String[]{Job.ColumnName.ID.getName(), Job.ColumnName.NAME.getName(), Job.ColumnName.BOSS_ID.getName(), Job.ColumnName.AREA_ID.getName(), Job.ColumnName.TARGET_TYPE.getName(), Job.ColumnName.JOB_VERB.getName(), Job.ColumnName.UNLOCK_LEVEL.getName(), Job.ColumnName.TARGET_ID.getName(), Job.ColumnName.ENERGY_REQUIRED.getName(), Job.ColumnName.LOOT_DROP_CHANCE.getName(), Job.ColumnName.AREA_JOB_INDEX.getName(), Job.ColumnName.JOB_GROUP.getName(), Job.ColumnName.ANIMATION_TYPE.getName(), Job.ColumnName.EXP_PAYOUT.getName(), Job.ColumnName.MONEY_PAYOUT_MIN.getName(), Job.ColumnName.MONEY_PAYOUT_MAX.getName(), Job.ColumnName.IS_AREA_MASTERY.getName(), Job.ColumnName.IS_ACTIVE.getName()};
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.job";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/job";
    public static final String TABLE_NAME = "job";
    public final int mId;
    public final String mName;
    public final int mBossId;
    public final int mAreaId;
    public final String mTargetType;
    public final String mJobVerb;
    public final int mUnlockLevel;
    public final int mTargetId;
    public final int mEnergyRequired;
    /**
     * Kept as a float; the constructor stores it as passed with no range check.
     */
    public final float mLootDropChance;
    public final int mAreaJobIndex;
    public final int mJobGroup;
    public final String mAnimationType;
    public final int mExpPayout;
    /**
     * Payout is a minimum and maximum pair of longs, stored as passed with no check between them.
     */
    public final long mMoneyPayoutMin;
    public final long mMoneyPayoutMax;
    /**
     * Both flags are plain ints, not booleans, and this class does not interpret them.
     */
    public final int mIsAreaMastery;
    public final int mIsActive;

    /**
     * Zeroes every number and uses empty strings, so a default job has no null fields.
     */
    public Job() {
        this.mId = 0;
        this.mName = "";
        this.mBossId = 0;
        this.mAreaId = 0;
        this.mTargetType = "";
        this.mJobVerb = "";
        this.mUnlockLevel = 0;
        this.mTargetId = 0;
        this.mEnergyRequired = 0;
        this.mLootDropChance = 0.0F;
        this.mAreaJobIndex = 0;
        this.mJobGroup = 0;
        this.mAnimationType = "";
        this.mExpPayout = 0;
        this.mMoneyPayoutMin = 0;
        this.mMoneyPayoutMax = 0;
        this.mIsAreaMastery = 0;
        this.mIsActive = 0;
    }

    /**
     * Parameter order follows ColumnName, ending with the two flags.
     */
    public Job(int id, String name, int bossId, int areaId, String targetType, String jobVerb, int unlockLevel, int targetId, int energyRequired, float lootDropChance, int areaJobIndex, int jobGroup, String animationType, int expPayout, long moneyPayoutMin, long moneyPayoutMax, int isAreaMastery, int isActive) {
        this.mId = id;
        this.mName = name;
        this.mBossId = bossId;
        this.mAreaId = areaId;
        this.mTargetType = targetType;
        this.mJobVerb = jobVerb;
        this.mUnlockLevel = unlockLevel;
        this.mTargetId = targetId;
        this.mEnergyRequired = energyRequired;
        this.mLootDropChance = lootDropChance;
        this.mAreaJobIndex = areaJobIndex;
        this.mJobGroup = jobGroup;
        this.mAnimationType = animationType;
        this.mExpPayout = expPayout;
        this.mMoneyPayoutMin = moneyPayoutMin;
        this.mMoneyPayoutMax = moneyPayoutMax;
        this.mIsAreaMastery = isAreaMastery;
        this.mIsActive = isActive;
    }

    /**
     * Declaration order defines PROJECTION order; each constant maps to a job column name.
     */
    public enum ColumnName {
        ID("id"),
        NAME("name"),
        BOSS_ID("boss_id"),
        AREA_ID("area_id"),
        TARGET_TYPE("target_type"),
        JOB_VERB("job_verb"),
        UNLOCK_LEVEL("unlock_level"),
        TARGET_ID("target_id"),
        ENERGY_REQUIRED("energy_required"),
        LOOT_DROP_CHANCE("loot_drop_chance"),
        AREA_JOB_INDEX("area_job_index"),
        JOB_GROUP("job_group"),
        ANIMATION_TYPE("animation_type"),
        EXP_PAYOUT("exp_payout"),
        MONEY_PAYOUT_MIN("money_payout_min"),
        MONEY_PAYOUT_MAX("money_payout_max"),
        IS_AREA_MASTERY("is_area_mastery"),
        IS_ACTIVE("is_active");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return this.name;
        }
    }
}
