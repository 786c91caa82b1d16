/*
 * Holds a job's values copied from its data row, together with the Area and AnimationMap it looks
 * up in game data. The target map object is held only weakly. With a null job, or through the
 * one-argument constructor, every value stays at its Java default (0, 0f or null).
 * mStaminaRequired is never copied from the row and stays 0 unless a subclass sets it.
 */
package com.lorsarix.crimecity.game.model;

import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodelnew.AnimationMap;
import com.lorsarix.crimecity.datamodelnew.Area;
import com.lorsarix.crimecity.datamodelnew.Boss;
import com.lorsarix.crimecity.datamodelnew.Job;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.lang.ref.WeakReference;

/**
 * A job as it stands on the map: the job's row values, the object it is performed on and the
 * animation that plays for it. A map object without a job row gets one with empty values.
 * Subclasses (fights, robberies) fill the values themselves.
 */
public class CCMapJob {

    public int mId;
    public String mName;
    public int mBossId;
    public Boss mBoss;
    public int mAreaId;
    public Area mArea;
    public String mTargetType;
    public String mJobVerb;
    public int mTargetId;
    public int mEnergyRequired;
    public int mStaminaRequired;
    public float mLootDropChance;
    public int mAreaJobIndex;
    public int mJobGroup;
    public String mAnimationType;
    public AnimationMap mAnimationMap;
    /**
     * A weak reference: get() returns null once the map object has been collected, so check for
     * null before use.
     */
    public final WeakReference<CCMapObject> mJobTarget;

    /**
     * The payouts are read through non-final getters, so subclasses can return other values.
     */
    protected int mExpPayout;
    protected int mMoneyPayoutMin;
    protected int mMoneyPayoutMax;

    public CCMapJob(WeakReference<CCMapObject> jobTarget) {
        mJobTarget = jobTarget;
    }

    public CCMapJob(Job job, WeakReference<CCMapObject> jobTarget) {
        this(jobTarget);
        // A null job leaves all fields at their defaults and skips both game data lookups.
        if (job != null) {
            mId = job.mId;
            mName = job.mName;
            mBossId = job.mBossId;
            // The boss is taken from the row as it is, while the area is looked up again by its
            // id.
            mBoss = job.mBoss;
            mAreaId = job.mAreaId;
            mArea = Game.data().get(Area.class, job.mAreaId);
            mTargetType = job.mTargetType;
            mJobVerb = job.mJobVerb;
            mTargetId = job.mTargetId;
            mEnergyRequired = job.mEnergyRequired;
            mLootDropChance = job.mLootDropChance;
            mAreaJobIndex = job.mAreaJobIndex;
            mJobGroup = job.mJobGroup;
            mAnimationType = job.mAnimationType;
            mExpPayout = job.mExpPayout;
            mMoneyPayoutMin = job.mMoneyPayoutMin;
            mMoneyPayoutMax = job.mMoneyPayoutMax;
            // Must run after mAnimationType is set above: the animation map is the row whose
            // animation type column equals it.
            mAnimationMap = Game.data().get(AnimationMap.class,
                    new Criteria().addEq(CrimeCityContent.DbAnimationMap.COLUMNS.ANIMATION_TYPE, mAnimationType));
        }
    }

    public int getExpPayout() {
        return mExpPayout;
    }

    public int getMoneyPayoutMin() {
        return mMoneyPayoutMin;
    }

    public int getMoneyPayoutMax() {
        return mMoneyPayoutMax;
    }
}
