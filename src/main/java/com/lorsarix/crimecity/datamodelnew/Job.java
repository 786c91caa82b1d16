/*
 * Holds one job definition row. The constructor reads each column from a DataSource into a final
 * field and resolves the boss object from its id. writeTo puts the same columns back into an
 * output source, and it adds the version column except when the output is JSON.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbJob;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

/**
 * Job definition row. The boss is looked up by mBossId; a job without a boss gets null.
 */
public class Job extends Data {
    public final int mId;
    public final String mName;
    public final int mBossId;
    public final Boss mBoss;
    public final int mAreaId;
    public final String mTargetType;
    public final String mJobVerb;
    public final int mUnlockLevel;
    public final int mTargetId;
    public final int mEnergyRequired;
    public final int mLootItemId;
    /**
     * Read with getFloat and written back unchanged as a float; nothing here limits it to a range.
     */
    public final float mLootDropChance;
    public final int mAreaJobIndex;
    public final int mJobGroup;
    public final String mAnimationType;
    public final int mExpPayout;
    /**
     * The money payout is kept as a min and a max, read and written as two separate columns;
     * nothing here checks that the min is at most the max.
     */
    public final int mMoneyPayoutMin;
    public final int mMoneyPayoutMax;

    public Job(final DataSource ds) {
        super(ds);
        mId = ds.getInt(DbJob.COLUMNS.ID);
        mName = ds.getString(DbJob.COLUMNS.NAME);
        mBossId = ds.getInt(DbJob.COLUMNS.BOSS_ID);
        // Only mBossId is written back, so the boss object is looked up from the id again each
        // time the row is read.
        mBoss = ds.getObjectFromId(Boss.class, mBossId);
        mAreaId = ds.getInt(DbJob.COLUMNS.AREA_ID);
        mTargetType = ds.getString(DbJob.COLUMNS.TARGET_TYPE);
        mJobVerb = ds.getString(DbJob.COLUMNS.JOB_VERB);
        mUnlockLevel = ds.getInt(DbJob.COLUMNS.UNLOCK_LEVEL);
        mTargetId = ds.getInt(DbJob.COLUMNS.TARGET_ID);
        mEnergyRequired = ds.getInt(DbJob.COLUMNS.ENERGY_REQUIRED);
        mLootItemId = ds.getInt(DbJob.COLUMNS.LOOT_ITEM_ID);
        mLootDropChance = ds.getFloat(DbJob.COLUMNS.LOOT_DROP_CHANCE);
        mAreaJobIndex = ds.getInt(DbJob.COLUMNS.AREA_JOB_INDEX);
        mJobGroup = ds.getInt(DbJob.COLUMNS.JOB_GROUP);
        mAnimationType = ds.getString(DbJob.COLUMNS.ANIMATION_TYPE);
        mExpPayout = ds.getInt(DbJob.COLUMNS.EXP_PAYOUT);
        mMoneyPayoutMin = ds.getInt(DbJob.COLUMNS.MONEY_PAYOUT_MIN);
        mMoneyPayoutMax = ds.getInt(DbJob.COLUMNS.MONEY_PAYOUT_MAX);
    }

    @Override
    public void writeTo(final DataOutputSource dos, final String version) {
        // The columns are written in the order the constructor reads them; mBoss has no column of
        // its own and is left out.
        dos.put(DbJob.COLUMNS.ID, mId);
        dos.put(DbJob.COLUMNS.NAME, mName);
        dos.put(DbJob.COLUMNS.BOSS_ID, mBossId);
        dos.put(DbJob.COLUMNS.AREA_ID, mAreaId);
        dos.put(DbJob.COLUMNS.TARGET_TYPE, mTargetType);
        dos.put(DbJob.COLUMNS.JOB_VERB, mJobVerb);
        dos.put(DbJob.COLUMNS.UNLOCK_LEVEL, mUnlockLevel);
        dos.put(DbJob.COLUMNS.TARGET_ID, mTargetId);
        dos.put(DbJob.COLUMNS.ENERGY_REQUIRED, mEnergyRequired);
        dos.put(DbJob.COLUMNS.LOOT_ITEM_ID, mLootItemId);
        dos.put(DbJob.COLUMNS.LOOT_DROP_CHANCE, mLootDropChance);
        dos.put(DbJob.COLUMNS.AREA_JOB_INDEX, mAreaJobIndex);
        dos.put(DbJob.COLUMNS.JOB_GROUP, mJobGroup);
        dos.put(DbJob.COLUMNS.ANIMATION_TYPE, mAnimationType);
        dos.put(DbJob.COLUMNS.EXP_PAYOUT, mExpPayout);
        dos.put(DbJob.COLUMNS.MONEY_PAYOUT_MIN, mMoneyPayoutMin);
        dos.put(DbJob.COLUMNS.MONEY_PAYOUT_MAX, mMoneyPayoutMax);

        // Only non-JSON outputs get the version column, tagged with the version passed in, for
        // example a database row; the JSON output of the same job carries no version.
        if (!(dos instanceof JsonNodeDataOutputSource)) {
            dos.put(DbJob.COLUMNS.VERSION, version);
        }
    }
}
