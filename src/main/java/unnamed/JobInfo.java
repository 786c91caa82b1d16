/*
 * Holds one job's values, copied from a Job row, together with its requirement map and loot cloud.
 * It computes payouts scaled by the player's mastery of the job's area, read through GameState.
 * Both money payouts switch to the boss's range whenever a boss was kept, and they are then scaled
 * by the player's item bonuses. The owner-only constructor leaves every job field at its default.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Map;

import jp.talveren.rpgplus.common.model.database.LootCloud;
import jp.talveren.rpgplus.data.databaserow.AnimationMap;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.Boss;
import jp.talveren.rpgplus.data.databaserow.Job;
import jp.talveren.rpgplus.data.databaserow.JobReq;

public class JobInfo {
    /**
     * Set only by the owner constructor; the job constructor leaves it null.
     */
    public WeakReference<MapObject> owner;

    public int jobId;
    public String jobName;
    public int bossId;
    public Boss boss;
    public int areaId;
    public Area area;
    public String targetType;
    public String jobVerb;
    public int unlockLevel;
    public int targetId;
    public int energyRequired;
    public int progress;
    public float lootDropChance;
    public int areaJobIndex;
    public int jobGroup;
    public String animationType;
    public AnimationMap animationMap;
    public int expPayout;
    public long moneyPayoutMin;
    public long moneyPayoutMax;
    public Job job;
    public Map<JobReq, RewardItem> requirements;
    public LootCloud lootCloud;

    public JobInfo(WeakReference<MapObject> owner) {
        this.owner = owner;
    }

    /** Copies the job's values; the boss is kept only when it has a non-zero id. */
    public JobInfo(Job job, Map<JobReq, RewardItem> requirements, LootCloud cloud, Boss boss, AnimationMap anim, Area area) {
        // With a null job only requirements and lootCloud are set. bossId is copied even when the
        // boss object is not kept.
        if (job != null) {
            this.jobId = job.mId;
            this.jobName = job.mName;
            this.bossId = job.mBossId;
            if (boss != null && boss.mId != 0) {
                this.boss = boss;
            }
            this.areaId = job.mAreaId;
            this.area = area;
            this.targetType = job.mTargetType;
            this.jobVerb = job.mJobVerb;
            this.unlockLevel = job.mUnlockLevel;
            this.targetId = job.mTargetId;
            this.energyRequired = job.mEnergyRequired;
            this.progress = 0;
            this.lootDropChance = job.mLootDropChance;
            this.areaJobIndex = job.mAreaJobIndex;
            this.jobGroup = job.mJobGroup;
            this.animationType = job.mAnimationType;
            this.animationMap = anim;
            this.expPayout = job.mExpPayout;
            this.moneyPayoutMin = job.mMoneyPayoutMin;
            this.moneyPayoutMax = job.mMoneyPayoutMax;
            this.job = job;
        }
        this.requirements = requirements;
        this.lootCloud = cloud;
    }

    public final int getExpPayout() {
        // Multiplies first and then floors; for example, 10 exp at a multiplier of 1.2 gives 12,
        // and at 1.25 gives 12 as well.
        return (int) Math.floor(this.expPayout * getAreaMasteryMultiplier());
    }

    /**
     * The floored double is cast to int, which clamps values beyond the int range to
     * Integer.MAX_VALUE rather than wrapping. The boss's minimum replaces the job's whenever a
     * boss is present.
     */
    public final int getMoneyPayoutMin() {
        int payout;
        if (this.boss == null) {
            payout = (int) (Math.floor(this.moneyPayoutMin * this.getAreaMasteryMultiplier()));
        } else {
            payout = (int) (Math.floor(this.boss.mMoneyPayoutMin * this.getAreaMasteryMultiplier()));
        }
        payout = (int) GameState.getInstance().player.itemBonuses.scaleByMultiplier("jobs_payout_money_percent_increase", payout);
        return payout;
    }

    /**
     * Mirrors getMoneyPayoutMin, using the maximum from the boss or the job.
     */
    public final int getMoneyPayoutMax() {
        int payout;
        if (this.boss == null) {
            payout = (int) (Math.floor(this.moneyPayoutMax * this.getAreaMasteryMultiplier()));
        } else {
            payout = (int) (Math.floor(this.boss.mMoneyPayoutMax * this.getAreaMasteryMultiplier()));
        }
        payout = (int) GameState.getInstance().player.itemBonuses.scaleByMultiplier("jobs_payout_money_percent_increase", payout);
        return payout;
    }

    /**
     * A job can be done once the player has reached its unlock level.
     */
    public final boolean isAvailable() {
        return GameState.getInstance().player.getLevel() >= this.unlockLevel;
    }

    public final boolean hasAreaJobIndex() {
        // Zero counts as an index; any negative value means there is none.
        return this.areaJobIndex >= 0;
    }

    /**
     * The multiplier is 1 + (masteryLevel − 1) × mAreaMasteryJobMoneyPercentAdd, so level 1, or no
     * area, gives exactly 1. For example, level 3 with an add of 0.1 gives 1.2.
     */
    private float getAreaMasteryMultiplier() {
        int masteryLevel;
        if(this.area == null) {
            // no area: no mastery bonus
            masteryLevel = 1;
        } else {
            masteryLevel = GameState.getInstance().getMasteryLevel(this.area.mId);
        }

        masteryLevel = masteryLevel - 1;
        return 1 + masteryLevel * GameState.getInstance().sharedGameProperties.mAreaMasteryJobMoneyPercentAdd;
    }
}
